/*
 * Shop item that lets the player watch a rewarded video ad for tokens. prepareAds chooses the
 * available or unavailable state from the remaining video count alone. On click, the item checks
 * ad consent, then checks the silver limit for type 1 preferences, and only then loads a rewarded
 * ad through RewardedVideoLoader and shows it once loaded, reporting start and failure to optional
 * callbacks. The state methods use the spinner found in initViews, so initViews must run before
 * them.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.ads.RewardedVideoLoader;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.player.message.RewardedVideoPreferences;

public class RewardedAdTokensItem extends BuyTokensItem {

  protected RewardedVideoLoader rewardedVideoLoader;
  protected RewardedVideoPreferences rewardedVideoPreferences;
  protected ProgressBar loadingProgress;

  public RewardedAdTokensItem(Context context) {
    super(context);
  }

  public RewardedAdTokensItem(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  public void initViews(int width, int height) {
    super.initViews(width, height);

    loadingProgress = (ProgressBar) findViewById(R.id.item_progress);
    // The spinner is sized to five eighths of the item height; for example, 80 px gives 50 px.
    loadingProgress.getLayoutParams().height = (int)(height * 5f / 8f);

    setBackgroundImage(R.drawable.dialog_shop_background_chat);
    label.setTextColor(getResources().getColor(R.color.button_frame_color));
    buyBtn.setBlue();
  }

  /**
   * Swaps the button for the spinner but leaves the button enabled, unlike setAdLoading.
   */
  public void showButtonLoading() {
    buyBtn.setVisibility(INVISIBLE);
    loadingProgress.setVisibility(VISIBLE);
  }

  public void hideLoadingAndShowButton() {
    loadingProgress.setVisibility(INVISIBLE);
    buyBtn.setVisibility(VISIBLE);
  }

  public void prepareAds(final BaseActivity activity,
                         RewardedVideoPreferences rewardedVideoPreferences,
                         final OnUserEarnedRewardListener onUserEarnedReward,
                         final RewardedVideoLoader.OnAdDismissed onAdDismissed) {
    // Short form for callers that need no loading notifications: both extra callbacks are no-ops.
    prepareAds(activity, rewardedVideoPreferences, onUserEarnedReward, onAdDismissed, s -> {}, s -> {});
  }

  public void prepareAds(final BaseActivity activity,
                         RewardedVideoPreferences rewardedVideoPreferences,
                         final OnUserEarnedRewardListener onUserEarnedReward,
                         final RewardedVideoLoader.OnAdDismissed onAdDismissed,
                         final RewardedVideoLoader.OnVideoAdStartLoading onStartLoading,
                         final RewardedVideoLoader.OnVideoAdLoadingFailed onFailed) {
    this.rewardedVideoPreferences = rewardedVideoPreferences;
    // Availability here depends only on the remaining video count; zero or fewer shows the
    // unavailable state with no new click listener.
    if (rewardedVideoPreferences.remainingVideos <= 0) {
      setAdFailedToLoad();
    } else {
      setAdAvailable();
      buyBtn.setOnClickListener(view -> {
        // Without ad consent, a tap only opens the consent dialog at the button's centre and loads
        // nothing.
        if (!activity.getApp().getConsentManager().canShowAds(activity.getApp())) {
          activity.getApp().getSoundManager().playClick();
          DialogBasic dialog = activity.getApp().getDialogBuilder().buildRewardVideoConsentDialog(activity);
          activity.showDialogOverLayout(dialog, Locator.getCentralLocation(view));
          return;
        }
        // The balance is read at tap time, so the limit check uses the player's current silver
        // count.
        int silverTokens = activity.getApp().getPlayerController().getPlayerInfo().getSilverTokens();
        // type 1 rewards silver tokens
        if (this.rewardedVideoPreferences.type == 1
                && isSilverBasketFull(silverTokens, rewardedVideoPreferences.price)) {
          // A type 1 reward that would push silver past the limit is refused with a toast; nothing
          // is loaded and the button stays enabled for later.
          activity.showToast(R.string.dialog_ad_reward_max_sliver_count, Toast.LENGTH_SHORT);
          return;
        }
        // The loading state disables the button so repeated taps cannot start parallel loads; a
        // new loader is built on every tap.
        setAdLoading();
        rewardedVideoLoader = new RewardedVideoLoader(this.rewardedVideoPreferences.adMobId);
        onStartLoading.onStartLoading(this.rewardedVideoPreferences.adMobId);
        rewardedVideoLoader.loadRewardedVideoAd(activity, new RewardedAdLoadCallback() {
          @Override
          public void onAdLoaded(RewardedAd rewardedAd) {
            Logger.getInstance().logDebug("xxx", "onRewardedAdLoaded()");
            activity.getApp().getTracker().trackAction("rewarded_ad_video_loaded");
            // The ad is shown as soon as it loads; the reward and the dismissal go to the caller's
            // callbacks.
            rewardedVideoLoader.showRewardedVideoAd(activity, onUserEarnedReward, onAdDismissed);
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            Logger.getInstance().logDebug("xxx", "onRewardedAdFailedToLoad()");
            activity.getApp().getTracker().trackAction("rewarded_ad_video_failed_to_load");
            // After a failure, the button stays disabled in the unavailable state, and the caller
            // is told which ad id failed.
            setAdFailedToLoad();
            activity.showToast(R.string.ad_failed_to_load, Toast.LENGTH_SHORT);
            onFailed.onFailed(RewardedAdTokensItem.this.rewardedVideoPreferences.adMobId);
          }
        });
      });
    }
  }

  public void setAdLoading() {
    Logger.getInstance().logDebug("xxx", "setAdLoading()");
    loadingProgress.setVisibility(View.VISIBLE);
    buyBtn.setEnabled(false);
    buyBtn.setVisibility(View.INVISIBLE);
  }

  public void setAdAvailable() {
    Logger.getInstance().logDebug("xxx", "setAdLoaded()");
    loadingProgress.setVisibility(View.INVISIBLE);
    buyBtn.setEnabled(true);
    buyBtn.setText(buyBtn.getResources().getString(R.string.watch_video_btn));
    buyBtn.setVisibility(View.VISIBLE);
  }

  /**
   * Shrinks the text via setSmallText before setting the unavailable caption on the disabled
   * button.
   */
  public void setAdFailedToLoad() {
    Logger.getInstance().logDebug("xxx", "setAdFailedToLoad()");
    loadingProgress.setVisibility(View.INVISIBLE);
    buyBtn.setEnabled(false);
    setSmallText();
    buyBtn.setText(buyBtn.getResources().getString(R.string.unavailable_caps));
    buyBtn.setVisibility(View.VISIBLE);
  }

  /**
   * Only disables the button, leaving its text, its visibility and the spinner untouched.
   */
  public void setAdDisabled() {
    buyBtn.setEnabled(false);
  }

  /**
   * True when the balance plus the reward exceeds 100. For example, 95 + 10 = 105 counts as full,
   * while 90 + 10 = 100 is still allowed.
   */
  private boolean isSilverBasketFull(int silverTokens, int adReward) {
    return silverTokens + adReward > 100;
  }

}
