// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (events are only kept for tests).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    /** Test hook: the names of the events logged, by any logger. */
    public static final List<String> EVENTS = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setUserID(String userID) {
    }

    public void logEvent(String eventName, Bundle parameters) {
        EVENTS.add(eventName);
    }
}
