// Stand-in for the old Google Analytics com.google.analytics.tracking.android.MapBuilder (the stand-in EasyTracker sends nothing, so hits stay empty).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private MapBuilder() {
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder();
    }

    public static MapBuilder createAppView() {
        return new MapBuilder();
    }

    public Map<String, String> build() {
        return new HashMap<>();
    }
}
