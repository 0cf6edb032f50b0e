/*
 * Ignores every tracking call except trackInstallSource, which saves the source as the referral
 * preference and logs it. Enable and disable have no effect, so the source is saved even after
 * disableTracker.
 */
package rs.dorbevia.selvavik.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import rs.dorbevia.selvavik.android.UserPreferences;

/**
 * Tracker that only stores the install source locally
 */
public class LocalEvenTracker implements EventTrackerIF {

    @Override
    public void trackAction(String eventName) {

    }

    @Override
    public void trackAction(String eventName, Bundle params) {

    }

    @Override
    public void trackProperty(String property, String value) {

    }

    @Override
    public void trackTokenPurchase(String sku, float amount, int tokenCount, String currencyCode, String jsonToken) {

    }

    @Override
    public void startActivity(Activity activity) {

    }

    @Override
    public void disableTracker() {
    }

    @Override
    public void enableTracker() {
    }

    @Override
    public void trackInstallSource(Context context, String source) {
        // Builds a new UserPreferences from the given context on each call instead of taking the
        // application's instance.
        UserPreferences userPreferences = new UserPreferences(context);
        userPreferences.setReferral(source);
        Log.i("LocalEvenTracker", "Install source:" + source);
    }
}
