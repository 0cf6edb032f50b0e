// Stand-in for the old Google Analytics com.google.analytics.tracking.android.Fields (its parameter names).
package com.google.analytics.tracking.android;

public class Fields {

    public static final String TRACKING_ID = "&tid";
    public static final String SCREEN_NAME = "&cd";

    public static String customDimension(int index) {
        return "&cd" + index;
    }
}
