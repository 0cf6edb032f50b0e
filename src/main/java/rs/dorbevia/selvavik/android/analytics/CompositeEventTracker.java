/*
 * Fans every call out to a list of trackers, so callers can hold one EventTrackerIF that reports
 * to several back ends. addTracker appends to the list and returns this, so registrations can be
 * chained. Each interface method then loops over the list in insertion order and forwards its
 * arguments unchanged. No call catches exceptions, so a tracker that throws stops the trackers
 * after it from receiving that call.
 */
package rs.dorbevia.selvavik.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class CompositeEventTracker implements EventTrackerIF {

    /**
     * Duplicates are allowed, so a tracker added twice receives each call twice. With an empty
     * list every method does nothing.
     */
    private ArrayList<EventTrackerIF> trackers = new ArrayList<>();

    /**
     * Returns this so calls chain: with new CompositeEventTracker().addTracker(a).addTracker(b),
     * each event goes to a first and then to b.
     */
    public CompositeEventTracker addTracker(EventTrackerIF etif) {
        trackers.add(etif);
        return this;
    }

    @Override
    public void trackAction(String eventName) {
        for (EventTrackerIF etif : trackers) {
            etif.trackAction(eventName);
        }
    }

    @Override
    public void trackAction(String eventName, Bundle params) {
        for (EventTrackerIF etif : trackers) {
            etif.trackAction(eventName, params);
        }
    }

    @Override
    public void trackProperty(String property, String value) {
        for (EventTrackerIF etif : trackers) {
            etif.trackProperty(property, value);
        }
    }

    @Override
    public void startActivity(Activity activity) {
        for (EventTrackerIF etif : trackers) {
            etif.startActivity(activity);
        }
    }

    @Override
    public void disableTracker() {
        for (EventTrackerIF etif : trackers) {
            etif.disableTracker();
        }
    }

    @Override
    public void enableTracker() {
        for (EventTrackerIF etif : trackers) {
            etif.enableTracker();
        }
    }

    @Override
    public void trackTokenPurchase(String sku, float amount, int tokenCount, String currencyCode, String jsonToken) {
        for (EventTrackerIF etif : trackers) {
            etif.trackTokenPurchase(sku, amount, tokenCount, currencyCode, jsonToken);
        }
    }

    @Override
    public void trackInstallSource(Context context, String source) {
        for (EventTrackerIF etif : trackers) {
            etif.trackInstallSource(context, source);
        }
    }
}
