/*
 * Wraps an interstitial ad for one spot, using the spot id as the interstitial placement. isReady
 * needs ads preferences that list that placement and an ad that InterstitialBuilder has prepared
 * for it. show asks InterstitialBuilder to display the ad and sends SpotPromotionShown with
 * promotion type 3. When not ready, an "interstitial_not_ready" event is tracked with the spot
 * name and a status string naming the first check that failed.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.os.Bundle;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.ads.InterstitialBuilder;
import rs.dorbevia.selvavik.android.analytics.EventKeys;
import rs.selvavik.player.message.AdsPreferences;
import rs.selvavik.player.message.InterstitialPreferences;
import rs.selvavik.player.message.SpotItem;
import rs.selvavik.player.message.SpotPromotionShown;

public class Interstitial extends Promotion {

    public static final String INTERSTITIAL_STATUS_NOT_AVAILABLE = "AdsPreferencesNotAvailable";
    public static final String INTERSTITIAL_STATUS_NOT_LOADED = "InterstitialNotLoaded";
    public static final String INTERSTITIAL_STATUS_READY = "InterstitialReady";

    private BaseActivity activity;

    private int interstitialPlacement;

    public Interstitial(BaseActivity activity, SpotItem spotItem) {
        super();

        this.activity = activity;

        // The placement is passed to every InterstitialBuilder call and to SpotBuilder.getSpotName
        // for tracking.
        interstitialPlacement = spotItem.spotId;
        priority = spotItem.priority;

        if (activity.getApp().getPlayerController().getInterstitialPreferences(interstitialPlacement) != null
                && spotItem.priority > 0)
        priority = spotItem.priority;

    }

    @Override
    public void show() {
        InterstitialBuilder.getInstance().showAd(activity, interstitialPlacement);
        activity.getApp().getPlayerController().sendMessage(new SpotPromotionShown(
                3, interstitialPlacement));
    }

    @Override
    public boolean isReady() {
        // Short-circuits: isPrepared is not consulted when the preferences do not list this
        // placement.
        boolean isReady = arePreferencesAvailable() && InterstitialBuilder.getInstance().isPrepared(interstitialPlacement);

        // Every failed readiness check sends a tracking event, so repeated polling sends repeated
        // events.
        if (!isReady)
            trackInterstitialNotReady();

        return isReady;
    }

    private boolean arePreferencesAvailable() {
        AdsPreferences adsPreferences = activity.getApp().getPlayerController().getAdsPreferences();
        // A null preferences object or a null list falls through to false. The first entry whose
        // spotPlacement matches is enough, and later duplicates are ignored.
        if (adsPreferences != null && adsPreferences.interstitialPreferences != null) {
            for (InterstitialPreferences preferences : adsPreferences.interstitialPreferences) {
                if (preferences.spotPlacement == interstitialPlacement)
                    return true;
            }
        }
        return false;
    }

    private void trackInterstitialNotReady() {
        Bundle bundle = new Bundle();
        bundle.putString(EventKeys.PARAM_SPOT_POSITION, SpotBuilder.getSpotName(interstitialPlacement));
        // getInterstitialStatus re-runs both checks, so the status reflects the moment of
        // tracking. For example, preferences present but no prepared ad gives
        // "InterstitialNotLoaded".
        bundle.putString(EventKeys.PARAM_INTERSTITIAL_STATUS, getInterstitialStatus());

        activity.getApp().getTracker().trackAction("interstitial_not_ready", bundle);
    }

    private String getInterstitialStatus() {
        // The checks run in the same order as isReady, so a missing preference is reported even if
        // an ad is also not loaded.
        if (!arePreferencesAvailable())
            return INTERSTITIAL_STATUS_NOT_AVAILABLE;
        else if (!InterstitialBuilder.getInstance().isPrepared(interstitialPlacement))
            return INTERSTITIAL_STATUS_NOT_LOADED;
        else
            return INTERSTITIAL_STATUS_READY;
    }

    @Override
    public String getPromotionType() {
        return "Interstitial";
    }
}
