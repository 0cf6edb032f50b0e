// Stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker (hits go nowhere).
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }

    public void setScreenName(String screenName) {
    }

    /**
     * Dropped here; in the real tracker the value joins every later hit.
     */
    public void set(String key, String value) {
    }
}
