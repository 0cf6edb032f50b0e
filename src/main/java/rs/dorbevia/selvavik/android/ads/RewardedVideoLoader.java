/*
 * Loads and shows one AdMob rewarded video for a single configured unit id, holding at most the
 * latest loaded ad in rewardedVideoAd. loadRewardedVideoAd must succeed before showRewardedVideoAd
 * does anything. Its callback stores the ad and then forwards the result to the caller's callback.
 * Showing clears the stored ad and reports start and dismissal to the player controller and the
 * caller. Static helpers send reward-related tracker events with the reward type turned into a
 * name.
 */
package rs.dorbevia.selvavik.android.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.player.message.RewardedVideoStarted;

public class RewardedVideoLoader {
  /**
   * May carry a '#' suffix; the suffix is stripped only for the SDK request, and the full string
   * is what onAdDismissed receives.
   */
  private String rewardedVideoAdMobId;

  private static final String TAG = "RewardedVideoBuilder";

  private RewardedAd rewardedVideoAd = null;

  public RewardedVideoLoader(String rewardedVideoAdMobId) {
    this.rewardedVideoAdMobId = rewardedVideoAdMobId;
  }

  /**
   * Builds the request the same way as the interstitial loader. A failed load leaves any
   * previously stored ad in place and only forwards the error.
   */
  public void loadRewardedVideoAd(final BaseActivity activity, final RewardedAdLoadCallback loadCallback) {
    Logger.getInstance().logDebug("xxx", "loadRewardedVideoAd()");

    int personalizedAdsPreference =
        activity.getApp().getUserPreferences().getPersonalizedAds();

    AdRequest adRequest;
    if (personalizedAdsPreference == UserPreferences.PersonalizedAdsOn) {
      adRequest = new AdRequest.Builder().build();
    } else {
      adRequest =
          new AdRequest.Builder()
              .addNetworkExtrasBundle(
                  AdMobAdapter.class,
                  InterstitialBuilder.getInstance().nonPersonalizedAdsBundle())
              .build();
    }
    Logger.getInstance().logDebug("xxx", "xxx RewardedAd.load");
    // Anything after '#' in the id is stripped before requesting the ad
    RewardedAd.load(activity, rewardedVideoAdMobId.split("#")[0], adRequest,
            new RewardedAdLoadCallback() {
              @Override
              public void onAdLoaded(RewardedAd ad) {
                Logger.getInstance().logDebug("xxx", "xxx RewardedAd.onAdLoaded");
                super.onAdLoaded(ad);
                // Stored before the caller is notified, so a caller that shows from inside its
                // onAdLoaded finds the ad ready.
                rewardedVideoAd = ad;
                loadCallback.onAdLoaded(ad);
              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.getInstance().logDebug("xxx", "xxx RewardedAd.onAdFailedToLoad" + loadAdError);
                super.onAdFailedToLoad(loadAdError);
                loadCallback.onAdFailedToLoad(loadAdError);
              }
            });
  }

  public void showRewardedVideoAd(BaseActivity activity, OnUserEarnedRewardListener rewardListener, final OnAdDismissed onAdDismissed) {
    Logger.getInstance().logDebug("xxx", "showRewardedVideoAd()");
    // Without a loaded ad the call does nothing, and neither the reward listener nor onAdDismissed
    // is ever invoked.
    if (rewardedVideoAd != null) {
      rewardedVideoAd.setFullScreenContentCallback(
              new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                  // Called when ad is shown.
                  Logger.getInstance().logDebug(TAG, "Ad was shown.");
                  // Clearing on show prevents the same ad from being shown twice; a new load is
                  // needed before the next show.
                  rewardedVideoAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                  // Called when ad fails to show.
                  Logger.getInstance().logDebug(TAG, "Ad failed to show.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                  // Called when ad is dismissed.
                  Logger.getInstance().logDebug(TAG, "Ad was dismissed.");
                  rewardedVideoAd = null;
                  // Reports the configured id, suffix included, while RewardedVideoStarted carries
                  // the unit id the SDK reports for the ad.
                  onAdDismissed.onDismissed(rewardedVideoAdMobId);
                }
              });
      // Must come before show, because the shown callback sets rewardedVideoAd to null.
      activity.getApp().getPlayerController().sendMessage(new RewardedVideoStarted(rewardedVideoAd.getAdUnitId()));
      rewardedVideoAd.show(activity, rewardListener);
    }
  }

  public static void trackAction(
      BaseActivity activity,
      String spotPosition,
      int rewardType,
      int rewardAmount,
      String dialogPosition,
      String action) {

    Bundle bundle = new Bundle();
    bundle.putString("spotPosition", spotPosition);
    bundle.putString("rewardType", getType(rewardType));
    // Numbers are sent as strings, so the tracker receives every parameter as a string value.
    bundle.putString("spotRewardAmount", "" + rewardAmount);
    bundle.putString("dialogPosition", dialogPosition);
    activity.getApp().getTracker().trackAction(action, bundle);
  }

  /**
   * Reward types 0, 1 and 2 have names; any other value is tracked as "UnknownType".
   */
  public static String getType(int rewardType) {
    switch (rewardType) {
      case 0:
        return "GoldToken";
      case 1:
        return "SilverToken";
      case 2:
        return "Booster";
    }
    return "UnknownType";
  }

  public interface OnVideoAdStartLoading {
    void onStartLoading(final String rewardedVideoAdUnitId);
  }

  public interface OnVideoAdLoadingFailed {
    void onFailed(final String rewardedVideoAdUnitId);
  }

  /**
   * Called from the dismissal callback with the loader's configured unit id.
   */
  public interface OnAdDismissed {
    void onDismissed(final String rewardedVideoAdUnitId);
  }
}
