/*
 * Sends events to the Facebook App Events logger, which is created once from the application
 * object. A flag, changed by disableTracker and enableTracker, gates trackAction and
 * trackInstallSource. startActivity sets the logger's user ID from the current player's ID
 * whenever one is available. The property and token-purchase methods have empty bodies.
 */
package rs.dorbevia.selvavik.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import rs.dorbevia.selvavik.android.ApplicationService;

/**
 * Facebook tracker implementation
 */
public class FBEventTracker implements EventTrackerIF {

    private AppEventsLogger tracker;
    private ApplicationService app;
    /**
     * Starts as true, so events are logged from construction until disableTracker is called.
     */
    private boolean isTrackerEnabled = true;

    public FBEventTracker(ApplicationService app) {
        tracker = AppEventsLogger.newLogger(app);
        this.app = app;
    }

    @Override
    public void trackAction(String eventName) {
        if (!isTrackerEnabled)
            return;

        Bundle bundle = new Bundle();
        // Stores the event name under the "value" key as well, so the logged event carries one
        // parameter equal to its own name.
        bundle.putString("value", eventName);
        tracker.logEvent(eventName, bundle);
    }

    @Override
    public void trackAction(String eventName, Bundle params) {
        if (!isTrackerEnabled)
            return;

        tracker.logEvent(eventName, params);
    }

    @Override
    public void trackProperty(String property, String value) {
    }

    @Override
    public void trackTokenPurchase(String sku, float amount, int tokenCount, String currencyCode, String jsonToken) {
    }

    @Override
    public void startActivity(Activity activity) {
        // Checks both the controller and its player info for null; if either is missing, the user
        // ID stays unchanged. Appending "" converts the numeric ID to a string.
        if (app.getPlayerController() != null && app.getPlayerController().getPlayerInfo() != null)
            AppEventsLogger.setUserID(app.getPlayerController().getPlayerInfo().getPlayerId() + "");
    }

    @Override
    public void trackInstallSource(Context context, String source) {
        if (!isTrackerEnabled)
            return;

        trackProperty("$install_source", source);
        Log.i("FBEventTracker", "Install source:" + source);
    }

    @Override
    public void disableTracker() {
        isTrackerEnabled = false;
    }

    @Override
    public void enableTracker() {
        isTrackerEnabled = true;

        // Enabling also turns on the SDK's automatic app-event logging and advertiser-ID
        // collection. Disabling only clears the flag and leaves these settings as they are.
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }
}
