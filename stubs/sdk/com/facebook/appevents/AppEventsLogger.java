// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (events go nowhere).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {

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
    }
}
