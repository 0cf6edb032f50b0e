/*
 * Offers a booster in exchange for watching a rewarded ad. A button click first checks ad consent;
 * without it, a consent dialog is shown instead. Otherwise a spinner is shown and the ad is
 * loaded. A loaded ad is shown and the dialog closes, while a failed load shows an error text and
 * a disabled button. On reward it sends the reward message and a toast, then on the main looper a
 * booster activation after 500 ms and a player-info refresh after 1000 ms.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.ads.RewardedVideoLoader;
import rs.dorbevia.selvavik.android.gui.widget.DialogButtonGreen;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.selvavik.player.message.GetAdMobVideoReward;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.RewardedVideoPreferences;
import rs.selvavik.player.store.message.ActivateItem;

public class BoosterRewardDialog extends DialogBasic {

    private DialogButtonGreen dialogBtn;
    private ImageView dialogIcon;
    private FontTextView dialogText;
    private ProgressBar progressBar;
    private RewardedVideoLoader rewardedVideoLoader;

    public BoosterRewardDialog(final BaseActivity activity, final RewardedVideoPreferences rewardedVideoPreferences, final String spotId) {
        super(activity, R.layout.dialog_ad_reward);

        // The loader is bound to the ad unit id from the preferences.
        rewardedVideoLoader = new RewardedVideoLoader(rewardedVideoPreferences.adMobId);

        progressBar = getDialogContent().findViewById(R.id.dialog_progress);
        dialogBtn = getDialogContent().findViewById(R.id.dialog_btn);
        // Starts with the button shown and enabled and the spinner hidden.
        setAdAvailable();

        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Without consent the click is redirected to the consent dialog, placed at the
                // button's centre, and no ad is requested.
                if (!activity.getApp().getConsentManager().canShowAds(activity.getApp())) {

                    activity.getApp().getSoundManager().playClick();
                    DialogBasic dialog = activity.getApp().getDialogBuilder().buildRewardVideoConsentDialog(activity);
                    activity.showDialogOverLayout(dialog, Locator.getCentralLocation(v));
                    return;
                }
                // Hides and disables the button so a second click cannot start another load.
                setAdLoading();
                rewardedVideoLoader.loadRewardedVideoAd(activity, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        activity.getApp().getTracker().trackAction("rewarded_ad_video_loaded");
                        // The ad is shown as soon as it loads, with no further click.
                        showAd(activity, rewardedVideoPreferences, spotId);
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        activity.getApp().getTracker().trackAction("rewarded_ad_video_failed_to_load");
                        // Leaves the dialog open with the error text; the button stays disabled.
                        setAdFailedToLoad();
                    }
                });
            }
        });

        dialogText = getDialogContent().findViewById(R.id.dialog_text_video);
        dialogIcon = getDialogContent().findViewById(R.id.dialog_icon);
        dialogText.setText(getDialogContent().getResources().getString(R.string.booster_offer_text));
        setTitle(R.string.booster_offer_title);
        dialogIcon.setImageResource(R.drawable.rewarded_btn_booster_enabled);

        final View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.getApp().getTracker().trackAction("rewarded_ad_video_dialog_reject");
                close();
            }
        };
        addCloseButtonListener(cancelListener);
        setOnBackListener(cancelListener);
        setSmallFooter();
    }

    /**
     * The dialog is closed and the accept is tracked right after the show request, without waiting
     * for the ad to finish.
     */
    private void showAd(final BaseActivity activity, final RewardedVideoPreferences rewardedVideoPreferences, final String spotId) {
        rewardedVideoLoader.showRewardedVideoAd(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Reports type, price and ad unit id from the preferences to the player
                // controller.
                activity.getApp().getPlayerController().sendMessage(new GetAdMobVideoReward(rewardedVideoPreferences.type, rewardedVideoPreferences.price, rewardedVideoPreferences.adMobId));
                activity.showToast(R.string.you_ve_been_rewarded_booster, Toast.LENGTH_SHORT);
                RewardedVideoLoader.trackAction(activity, spotId, rewardedVideoPreferences.type, rewardedVideoPreferences.price, "freeBoosterDialog", "rewarded_ad_video_earned_reward");
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable activateBooster = new Runnable() {
                    @Override
                    public void run() {
                        ActivateItem activate = new ActivateItem();
                        activate.groupId = 101000;
                        activate.itemId = 0;
                        activity.getApp().getPlayerController().sendMessage(activate);
                    }
                };

                Runnable requestPlayerInfo = new Runnable() {
                    @Override
                    public void run() {
                        activity.getApp().getPlayerController().sendMessage(new RequestPlayerInfo());
                    }
                };

                // Delays put the activation 500 ms and the refresh 1000 ms after the reward, so
                // the refresh is sent after the activation.
                mainHandler.postDelayed(activateBooster, 500);
                mainHandler.postDelayed(requestPlayerInfo, 1000);
            }
        }, new RewardedVideoLoader.OnAdDismissed() {
            @Override
            public void onDismissed(String adMobId) {

            }
        });
        close();
        activity.getApp().getTracker().trackAction("rewarded_ad_video_dialog_accept");
    }

    /**
     * INVISIBLE, not GONE, keeps the button's space so the layout does not shift.
     */
    public void setAdLoading() {
        progressBar.setVisibility(View.VISIBLE);
        dialogBtn.setEnabled(false);
        dialogBtn.setVisibility(View.INVISIBLE);
    }

    private void setAdAvailable() {
        progressBar.setVisibility(View.INVISIBLE);
        dialogBtn.setEnabled(true);
        dialogBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setAdLoading, the button is visible but stays disabled.
     */
    public void setAdFailedToLoad() {
        dialogText.setText(getDialogContent().getResources().getString(R.string.dialog_ad_reward_failed_to_load));
        progressBar.setVisibility(View.INVISIBLE);
        dialogBtn.setEnabled(false);
        dialogBtn.setVisibility(View.VISIBLE);
    }
}
