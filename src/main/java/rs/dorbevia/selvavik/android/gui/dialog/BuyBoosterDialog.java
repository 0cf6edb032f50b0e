/*
 * Offers a booster two ways: buy it for 40 tokens, or earn it by watching a rewarded ad. The ad
 * option is shown only when the first rewarded-video preference exists and is enabled. Both items
 * get the same size, computed from the screen height minus fixed dialog parts and the screen width
 * minus side margins. Buying runs the caller's action and closes the dialog. An earned reward
 * sends the reward, then an activation after 500 ms and storage and player refreshes after 1000
 * ms.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.ads.RewardedVideoLoader;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.message.GetAdMobVideoReward;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.RequestStorageUpdate;
import rs.selvavik.player.message.RewardedVideoPreferences;
import rs.selvavik.player.store.message.ActivateItem;

public class BuyBoosterDialog extends DialogBasic {

    private BuyTokensItem boosterBuyItem;
    private RewardedAdTokensItem boosterAdItem;
    private FontTextView infoText;

    public BuyBoosterDialog(final BaseActivity activity, View.OnClickListener onBuyAction) {
        super(activity, R.layout.buy_booster_dialog_layout);

        boosterBuyItem = (BuyTokensItem) dialogContent.findViewById(R.id.booster_buy_item);
        boosterAdItem = (RewardedAdTokensItem) dialogContent.findViewById(R.id.booster_ad_item);
        infoText = (FontTextView) dialogContent.findViewById(R.id.booster_layout_title);

        // Only the first entry is used; an empty list gives null and hides the ad option.
        final List<RewardedVideoPreferences> rewardedVideoPreferences = activity.getApp().getPlayerController().getRewardedVideoPreferences(3);
        final RewardedVideoPreferences rewardedVideoPref = rewardedVideoPreferences.isEmpty() ? null : rewardedVideoPreferences.get(0);
        // Screen height minus two icons, four xlarge margins, four item margins, the footer and
        // the header leaves the space shared by the items.
        float elementSize = activity.getApp().getDimensionManager().getScreenHeight()
                - ((activity.getResources().getDimension(R.dimen.dialog_ad_reward_icon) * 2) + (activity.getResources().getDimension(R.dimen.margin_xlarge) * 4)
                + (activity.getResources().getDimension(R.dimen.daily_tokens_item_margin_between_version_2) * 4)
                + (activity.getResources().getDimension(R.dimen.dialog_footer_height) + (activity.getResources().getDimension(R.dimen.dialog_header_hight))));
        // The cast applies before the division; for example 1121.7 becomes 1121 and then 1121 / 4
        // = 280.
        int bestHeight = (int) elementSize / 4;
        // Screen width minus the dialog's left margin and the item margin, both counted on each
        // side.
        int bestWidth = (int) (activity.getApp().getDimensionManager().getScreenWidth()
                - ((activity.getResources().getDimension(R.dimen.dialog_margine_left) + activity.getResources().getDimension(R.dimen.daily_tokens_item_margin_version_2)) * 2));


        boosterBuyItem.initViews(bestWidth, bestHeight);
        boosterBuyItem.setValues("1x", boosterBuyItem.getResources().getString(R.string.buy), R.drawable.booster_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's buy action runs first, then the dialog closes.
                onBuyAction.onClick(view);
                close();
            }
        });
        boosterBuyItem.setBackgroundImage(R.drawable.dialog_shop_background_tokens);
        boosterBuyItem.setBackgroundResource(R.drawable.daily_tokens_beige_background);
        boosterBuyItem.setBuyBtnGreen();
        // Shows a price of 40 tokens with the coin icon.
        boosterBuyItem.showBuyUsingTokens(40, R.drawable.dialog_booster_coins_icon);

        // AD ITEM
        if(rewardedVideoPref != null && rewardedVideoPref.enabled){
            // Enabled must be true as well as present; otherwise the plain title is used and the
            // ad item is left unset.
            boosterAdItem.initViews(bestWidth, bestHeight);
            boosterAdItem.setValues(rewardedVideoPref.price+"x", boosterBuyItem.getResources().getString(R.string.earn), R.drawable.booster_icon);

            // The first callback handles the earned reward; the second closes the dialog when the
            // ad is dismissed.
            boosterAdItem.prepareAds(activity, rewardedVideoPref, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Same reward flow as the booster reward dialog, but the 1000 ms step also
                    // requests a storage update.
                    activity.getApp().getPlayerController().sendMessage(new GetAdMobVideoReward(rewardedVideoPref.type, rewardedVideoPref.price, rewardedVideoPref.adMobId));
                    activity.showToast(R.string.you_ve_been_rewarded_booster, Toast.LENGTH_SHORT);
                    RewardedVideoLoader.trackAction(activity, "DialogBuyBooster", rewardedVideoPref.type, rewardedVideoPref.price, "buyBoosterDialog", "rewarded_ad_video_earned_reward");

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

                    Runnable requestUpdateInfo = new Runnable() {
                        @Override
                        public void run() {
                            activity.getApp().getPlayerController().sendMessage(new RequestStorageUpdate());
                            activity.getApp().getPlayerController().sendMessage(new RequestPlayerInfo());
                        }
                    };

                    mainHandler.postDelayed(activateBooster, 500);
                    mainHandler.postDelayed(requestUpdateInfo, 1000);

                    // Hides any loading state but keeps the button disabled, so the ad cannot be
                    // earned twice from this dialog.
                    boosterAdItem.setAdAvailable();
                    boosterAdItem.setButtonEnabled(false);
                }
            }, new RewardedVideoLoader.OnAdDismissed() {
                @Override
                public void onDismissed(String adMobId) {
                    close();
                }
            });

            // The title is switched to mention ads, and the item's appearance is tracked.
            infoText.setText(R.string.booster_layout_title_with_ads_text);
            RewardedVideoLoader.trackAction(activity, "DialogBuyBooster", rewardedVideoPref.type, rewardedVideoPref.price, "buyBoosterDialog", "ad_rewarded_video_item_shown");
        }else{
            infoText.setText(R.string.booster_layout_title_text);
        }

        setSmallFooter();
    }
}
