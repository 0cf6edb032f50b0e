/*
 * Forwards events, user properties and the current screen to one Firebase Analytics instance
 * obtained at construction. Unlike the Facebook tracker, it keeps no flag of its own; disable and
 * enable change Firebase's collection setting instead. Token purchases are not reported.
 */
package rs.dorbevia.selvavik.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import rs.dorbevia.selvavik.android.ApplicationService;

public class FirebaseEventTracker implements EventTrackerIF {

    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseEventTracker(ApplicationService context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void trackAction(String eventName) {
        Bundle bundle = new Bundle();
        // As in the Facebook tracker, the name is repeated as the "value" parameter.
        bundle.putString("value", eventName);

        firebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    public void trackAction(String eventName, Bundle params) {
        firebaseAnalytics.logEvent(eventName, params);
    }

    @Override
    public void trackProperty(String property, String value) {
        firebaseAnalytics.setUserProperty(property, value);
    }

    @Override
    public void trackTokenPurchase(String sku, float amount, int tokenCount, String currencyCode, String jsonToken) {
    }

    @Override
    public void startActivity(Activity activity) {
        // Uses the activity's simple class name as the screen name, for example "MainActivity";
        // the null third argument sets no screen class override. A null activity throws here.
        firebaseAnalytics.setCurrentScreen(activity, activity.getClass().getSimpleName(), null);
    }

    @Override
    public void trackInstallSource(Context context, String source) {
        // Uses the same "source" user property key that InstallReferrer passes to trackProperty.
        firebaseAnalytics.setUserProperty("source", source);
        Log.i("FirebaseEventTracker", "Install source:" + source);
    }

    @Override
    public void disableTracker() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(false);
    }

    @Override
    public void enableTracker() {
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }
}
