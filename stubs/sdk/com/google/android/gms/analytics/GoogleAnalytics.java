// Stand-in for Google Analytics v4's com.google.android.gms.analytics.GoogleAnalytics (hits go nowhere).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker newTracker(int configResId) {
        // The real tracker takes its settings from this resource; here it is ignored.
        return new Tracker();
    }

    /** Hits go nowhere, opted out or not. */
    public void setAppOptOut(boolean optOut) {
    }
}
