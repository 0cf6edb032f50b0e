// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (events are only kept for tests).
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    /** Test hooks: the events logged and user properties set while collection was enabled. */
    public final List<String> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();
    private boolean enabled = true;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (enabled) {
            events.add(name);
        }
    }

    public void setUserProperty(String name, String value) {
        if (enabled) {
            // A null value stays here as an entry; the real call clears the property.
            userProperties.put(name, value);
        }
    }

    /**
     * Empty: screens are never recorded here, unlike the real call.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
