/*
 * Shop item that lets the player watch a rewarded video ad for a booster. prepareAds puts the item
 * into an available or unavailable state based on the video preferences and the player controller.
 * On click, it either opens the consent dialog or loads a fresh ad through RewardedVideoLoader and
 * shows it as soon as it loads. The setAd methods switch between the progress spinner and the buy
 * button, so initViews must run first to look up the spinner.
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
import rs.selvavik.player.message.RewardedVideoPreferences;

public class RewardedAdBoosterItem extends BuyTokensItem {

  protected RewardedVideoLoader rewardedVideoLoader;
  protected RewardedVideoPreferences rewardedVideoPreferences;
  protected ProgressBar loadingProgress;

  public RewardedAdBoosterItem(Context context) {
    super(context);
  }

  public RewardedAdBoosterItem(Context context, AttributeSet attributeSet) {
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
   * The item is offered only while more than zero videos remain and booster buying is available.
   * Otherwise it shows the unavailable state, and no new click listener is set.
   */
  public void prepareAds(final BaseActivity activity,
                         RewardedVideoPreferences rewardedVideoPreferences,
                         final OnUserEarnedRewardListener onUserEarnedReward,
                         final RewardedVideoLoader.OnAdDismissed onAdDismissed,
                         final RewardedVideoLoader.OnVideoAdStartLoading onStartLoading,
                         final RewardedVideoLoader.OnVideoAdLoadingFailed onFailed) {
    this.rewardedVideoPreferences = rewardedVideoPreferences;
    if (rewardedVideoPreferences.remainingVideos <= 0
            || !activity.getApp().getPlayerController().isBoosterBuyingAvailable()) {
      setAdFailedToLoad();
    } else {
      setAdAvailable();
      buyBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Without ad consent, a tap only opens the consent dialog at the button's centre and
          // loads nothing.
          if (!activity.getApp().getConsentManager().canShowAds(activity.getApp())) {
            activity.getApp().getSoundManager().playClick();
            DialogBasic dialog = activity.getApp().getDialogBuilder().buildRewardVideoConsentDialog(activity);
            activity.showDialogOverLayout(dialog, Locator.getCentralLocation(view));
            return;
          }
          // The loading state disables the button so a second tap cannot start another load. A new
          // loader is built on every tap, using the ad id from the preferences stored above.
          setAdLoading();
          rewardedVideoLoader = new RewardedVideoLoader(RewardedAdBoosterItem.this.rewardedVideoPreferences.adMobId);
          onStartLoading.onStartLoading(RewardedAdBoosterItem.this.rewardedVideoPreferences.adMobId);
          rewardedVideoLoader.loadRewardedVideoAd(activity, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                      activity.getApp().getTracker().trackAction("rewarded_ad_video_loaded");
                      // The ad is shown as soon as it loads; the reward and the dismissal go to
                      // the caller's callbacks.
                      rewardedVideoLoader.showRewardedVideoAd(activity, onUserEarnedReward, onAdDismissed);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                      activity.getApp().getTracker().trackAction("rewarded_ad_video_failed_to_load");
                      // After a failure, the button stays disabled in the unavailable state, so
                      // this item offers no retry.
                      setAdFailedToLoad();
                      activity.showToast(R.string.ad_failed_to_load, Toast.LENGTH_SHORT);
                      onFailed.onFailed(RewardedAdBoosterItem.this.rewardedVideoPreferences.adMobId);
                    }
                  });
        }
      });
    }
  }

  public void setAdLoading() {
    loadingProgress.setVisibility(View.VISIBLE);
    buyBtn.setEnabled(false);
    buyBtn.setVisibility(View.INVISIBLE);
  }

  /**
   * Re-enables the button and sets the watch-video text, undoing both the loading and the
   * unavailable states.
   */
  public void setAdAvailable() {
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
    loadingProgress.setVisibility(View.INVISIBLE);
    buyBtn.setEnabled(false);
    setSmallText();
    buyBtn.setText(buyBtn.getResources().getString(R.string.unavailable_caps));
    buyBtn.setVisibility(View.VISIBLE);
  }

  /**
   * Only disables the button, leaving its text, its visibility and the spinner as they are.
   */
  public void setAdDisabled() {
    buyBtn.setEnabled(false);
  }
}
