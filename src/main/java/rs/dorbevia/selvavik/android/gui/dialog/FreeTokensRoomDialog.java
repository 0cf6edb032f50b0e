/*
 * Builds the free tokens room's rows in the constructor, in a fixed order: tokens videos, enabled
 * free booster videos, commercial surveys, then ready rewarded promotions. Every row goes through
 * addItem, which attaches it to itemsList at the shared row height and then sizes its views. Each
 * video row gets four callbacks: the reward, closing the room on dismissal, and turning the close
 * button off and back on around ad loading. spotName is derived once from spotId and labels every
 * tracked video event.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.ads.RewardedVideoLoader;
import rs.dorbevia.selvavik.android.promotion.Promotion;
import rs.dorbevia.selvavik.android.promotion.PromotionWithReward;
import rs.dorbevia.selvavik.android.promotion.SpotBuilder;
import rs.dorbevia.selvavik.android.promotion.Survey;
import rs.selvavik.player.commercialsurvey.message.CommercialSurvey;
import rs.selvavik.player.message.GetAdMobVideoReward;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.RewardedVideoPreferences;
import rs.selvavik.player.store.message.ActivateItem;

/**
 * The free tokens room: one row per tokens room video, free booster video, commercial survey and
 * promotion of the free tokens room spot (7) that can be shown here. spotId is the spot the room
 * was opened from, reported with the video rewards.
 */
public class FreeTokensRoomDialog extends DialogBasic {

    /**
     * The spot whose promotions fill the last rows; spotId only names the tracked events.
     */
    private static final int SpotFreeTokensRoom = 7;

    private LinearLayout itemsList;
    private String spotName;
    /**
     * Row size in pixels, computed once here and passed to every row's initViews.
     */
    private int itemWidth;
    private int itemHeight;

    public FreeTokensRoomDialog(final BaseActivity activity, int spotId) {
        super(activity, R.layout.free_tokens_room_dialog);
        setTitle(R.string.free_tokens_room_title);

        spotName = SpotBuilder.getSpotName(spotId);
        itemsList = (LinearLayout) dialogContent.findViewById(R.id.free_tokens_items);

        // Rows are sized as in the shop: the width inside the margins, an eighth of the height.
        itemWidth = activity.getApp().getDimensionManager().getScreenWidth()
                - 2 * (int) (activity.getResources().getDimension(R.dimen.dialog_shop_vertical_margin)
                + activity.getResources().getDimension(R.dimen.dialog_margine_left));
        // With a screen height of 1920 px, a header of 160 px and an inner margin of 10 px, rows
        // are (1920 - (160 + 80)) / 8 = 210 px high. The float sum is cast to int before it is
        // subtracted. The width above works alike: 1080 - 2 × (20 + 30) = 980.
        itemHeight = (activity.getApp().getDimensionManager().getScreenHeight()
                - (int) (activity.getResources().getDimension(R.dimen.dialog_header_hight)
                + activity.getResources().getDimension(R.dimen.buy_item_inner_margin) * 8)) / 8;

        PlayerController playerController = activity.getApp().getPlayerController();

        // Videos with none remaining are listed too; their rows show as unavailable.
        for (RewardedVideoPreferences preferences : playerController.getAvailableTokensRoomVideoPreferences(true)) {
            addAdTokensItem(activity, preferences);
        }

        // Booster videos are filtered by enabled here, unlike the tokens videos above.
        for (RewardedVideoPreferences preferences : playerController.getRewardedVideoPreferences(RewardedVideoPreferences.PositionFreeBooster)) {
            if (preferences.enabled) {
                addAdBoosterItem(activity, preferences);
            }
        }

        // Surveys are not filtered; each one gets a row of its own.
        for (CommercialSurvey survey : playerController.getCommercialSurveys()) {
            RewardedSurveyTokensItem item = addItem(new RewardedSurveyTokensItem(activity));
            item.prepareSurvey(activity, survey);
        }

        // Surveys already have their rows above.
        for (Promotion promotion : SpotBuilder.build(activity, SpotFreeTokensRoom).getSortedPromotions()) {
            // A promotion needs both a reward and readiness for this room. The instanceof test
            // comes first, so the cast is only made on a PromotionWithReward.
            if (promotion instanceof PromotionWithReward && !(promotion instanceof Survey)
                    && ((PromotionWithReward) promotion).isReadyForFTR()) {
                RewardedPromotionTokensItem item = addItem(new RewardedPromotionTokensItem(activity));
                item.preparePromotion(activity, (PromotionWithReward) promotion);
            }
        }

        setSmallFooter();
    }

    /**
     * The row is attached before initViews, which needs its layout params.
     */
    private <T extends BuyTokensItem> T addItem(T item) {
        // Every row fills the width and is itemHeight high, with the inner margin below it as the
        // gap to the next row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        params.bottomMargin = (int) parent.getResources().getDimension(R.dimen.buy_item_inner_margin);
        itemsList.addView(item, params);
        item.initViews(itemWidth, itemHeight);
        return item;
    }

    /**
     * As in the daily tokens dialog: the reward is reported, the remaining count lowered and the
     * room closed when the ad is dismissed. The close button is off while an ad loads.
     */
    private void addAdTokensItem(final BaseActivity activity, final RewardedVideoPreferences preferences) {
        RewardedAdTokensItem item = addItem(new RewardedAdTokensItem(activity));
        // A price of 3 shows as "3x". Silver token videos get coins_s and all other types get
        // tokens_s.
        item.setValues(preferences.price + "x", activity.getResources().getString(R.string.earn),
                preferences.type == RewardedVideoPreferences.TypeSilverToken ? R.drawable.coins_s : R.drawable.tokens_s);
        item.prepareAds(activity, preferences,
                r -> {
                    // Reward callback: the reward message carries the preferences' type, price and
                    // adMobId.
                    activity.getApp().getPlayerController().sendMessage(new GetAdMobVideoReward(preferences.type,
                            preferences.price, preferences.adMobId));
                    activity.showToast(activity.getResources().getString(preferences.type == RewardedVideoPreferences.TypeSilverToken ?
                            R.string.you_ve_been_rewarded_silver_tokens : R.string.you_ve_been_rewarded_gold_tokens, preferences.price), Toast.LENGTH_SHORT);
                    RewardedVideoLoader.trackAction(activity, spotName, preferences.type, preferences.price, "freeTokensRoomDialog", "rewarded_ad_video_earned_reward");
                    // The local remaining count drops by one for each reward earned.
                    preferences.decRemainingVideos();
                },
                r -> close(),
                r -> closeButton.setEnabled(false),
                r -> closeButton.setEnabled(true));
        // Tracked once per row when the dialog is built, whether or not an ad is watched.
        RewardedVideoLoader.trackAction(activity, spotName, preferences.type, preferences.price, "freeTokensRoomDialog", "ad_rewarded_video_item_shown");
    }

    /**
     * As in the booster reward dialog: the reward, then the booster activation at 500 ms and a
     * player info request at 1000 ms.
     */
    private void addAdBoosterItem(final BaseActivity activity, final RewardedVideoPreferences preferences) {
        RewardedAdBoosterItem item = addItem(new RewardedAdBoosterItem(activity));
        item.setValues(preferences.price + "x", activity.getResources().getString(R.string.earn), R.drawable.booster_icon);
        item.prepareAds(activity, preferences,
                r -> {
                    activity.getApp().getPlayerController().sendMessage(new GetAdMobVideoReward(preferences.type,
                            preferences.price, preferences.adMobId));
                    activity.showToast(R.string.you_ve_been_rewarded_booster, Toast.LENGTH_SHORT);
                    RewardedVideoLoader.trackAction(activity, spotName, preferences.type, preferences.price, "freeTokensRoomDialog", "rewarded_ad_video_earned_reward");
                    preferences.decRemainingVideos();

                    // Both posts run on one main-looper handler, and the larger delay keeps the
                    // info request after the activation message.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.postDelayed(() -> {
                        ActivateItem activate = new ActivateItem();
                        activate.groupId = 101000;
                        activate.itemId = 0;
                        activity.getApp().getPlayerController().sendMessage(activate);
                    }, 500);
                    mainHandler.postDelayed(() -> activity.getApp().getPlayerController().sendMessage(new RequestPlayerInfo()), 1000);
                },
                r -> close(),
                r -> closeButton.setEnabled(false),
                r -> closeButton.setEnabled(true));
        // Tracked once per booster row when the dialog is built.
        RewardedVideoLoader.trackAction(activity, spotName, preferences.type, preferences.price, "freeTokensRoomDialog", "ad_rewarded_video_item_shown");
    }
}
