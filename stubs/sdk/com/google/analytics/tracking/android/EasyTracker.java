// Stand-in for the old Google Analytics com.google.analytics.tracking.android.EasyTracker (hits go nowhere).
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

public class EasyTracker {

    private static final EasyTracker instance = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    /**
     * Kept nowhere here; the real tracker adds the value to every later hit.
     */
    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
