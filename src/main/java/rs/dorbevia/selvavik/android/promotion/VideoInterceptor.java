/*
 * Presents one video promotion as a rewarded promotion. show opens a video dialog whose reward
 * callback pays out at most once, then logs the display and sends an AdShown message. isReady
 * needs active ad preferences, an unwatched video and the needsToShow flag, while isReadyForFTR
 * needs only active preferences and the video's own isFTR flag. The spot id 7 check decides the
 * free tokens room behaviour when dialogs close and reopen.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.os.Bundle;
import android.widget.Toast;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.dialog.DialogPromotionRewardedVideo;
import rs.dorbevia.selvavik.android.gui.dialog.FreeTokensRoomDialog;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.player.message.AdShown;
import rs.selvavik.player.message.GetVideoInterceptorReward;
import rs.selvavik.player.message.PromotionAdsPreferences;
import rs.selvavik.player.message.SpotItem;
import rs.selvavik.player.message.VideoPromotion;

public class VideoInterceptor extends PromotionWithReward {

    private VideoPromotion videoPromotion;
    private BaseActivity activity;
    private boolean isFTR;
    private SpotItem spotItem;

    public VideoInterceptor(BaseActivity activity, SpotItem spotItem, VideoPromotion videoPromotion) {
        this.activity = activity;
        this.priority = spotItem.priority;
        // spot 7 is the free tokens room
        this.isFTR = spotItem.spotId == 7;
        this.spotItem = spotItem;
        this.videoPromotion = videoPromotion;
    }

    @Override
    public boolean isReady() {
        PromotionAdsPreferences promotionAdsPreferences = activity.getApp().getPlayerController().getPromotionAdsPreferences();
        Logger.getInstance().logDebug("xxx", "isReady, video interceptor: " + promotionAdsPreferences);
        // Preferences are read fresh on every call, so a later change to isActive takes effect
        // without rebuilding the Spot.
        return promotionAdsPreferences.isActive && !videoPromotion.hasWatchedVideo && videoPromotion.needsToShow;
    }

    @Override
    public boolean isReadyForFTR() {
        PromotionAdsPreferences promotionAdsPreferences = activity.getApp().getPlayerController().getPromotionAdsPreferences();
        return promotionAdsPreferences.isActive && videoPromotion.isFTR;
    }

    @Override
    public void show() {
        if (isFTR) {
            activity.closeActiveDialogIfShown();
        }

        DialogBasic dialog = activity.getApp().getDialogBuilder().buildDialogPromotionVideo(activity,
                videoPromotion,
                new DialogPromotionRewardedVideo.OnRewardEarned() {
                    @Override
                    public void onEarned() {
                        // A reward count of zero means onEarned pays nothing and leaves
                        // hasWatchedVideo unchanged.
                        if (videoPromotion.videoRewardCount != 0) {
                            if (!videoPromotion.hasWatchedVideo) {
                                int reward = videoPromotion.videoRewardCount;
                                GetVideoInterceptorReward getReward = new GetVideoInterceptorReward();
                                getReward.amount = reward;
                                getReward.type = 0;
                                getReward.videoId = videoPromotion.videoId;
                                // The flag is set before the message is sent, so repeated onEarned
                                // calls cannot claim the reward twice, and isReady returns false
                                // for this video afterwards.
                                videoPromotion.hasWatchedVideo = true;
                                activity.getApp().getPlayerController().sendMessage(getReward);
                                // The toast shows the same amount that was sent in the reward
                                // request.
                                activity.showToast(activity.getResources().getString(R.string.you_ve_been_rewarded_gold_tokens, reward), Toast.LENGTH_SHORT);
                                activity.getApp().getTracker().trackAction("promotion_ad_video_finished");
                            }
                        }

                    }
                });

        dialog.setOnClosed(new DialogBasic.OnClosedCallback() {
            @Override
            public void onClosed() {
                // In the free tokens room, closing the video dialog returns the player to that
                // room's dialog.
                if (isFTR) {
                    activity.showDialog(new FreeTokensRoomDialog(activity, 21));
                }
            }
        });

        activity.showDialog(dialog);

        Bundle b = new Bundle();
        b.putString("spotPosition", SpotBuilder.getSpotName(spotItem.spotId));
        b.putString("promotionId", String.valueOf(videoPromotion.videoId));
        activity.getApp().getTracker().trackAction("promotion_ad_video_dialog_shown", b);

        // The placement tells a clicked free tokens room entry apart from a pop-up.
        int placement = isFTR ? AdShown.ON_CLICK_PLACEMENT : AdShown.POP_UP_PLACEMENT;
        activity.getApp().getPlayerController().sendMessage(new AdShown(videoPromotion.videoId, placement));
    }

    @Override
    public int getRewardAmount() {
        // Reports the free tokens room amount, which is separate from the videoRewardCount that
        // onEarned actually pays.
        return videoPromotion.ftrRewardCount;
    }

    @Override
    public String getFTRTitle() {
        // Upper-cased for display; this requires ftrTitle to be non-null.
        return videoPromotion.ftrTitle.toUpperCase();
    }

    @Override
    public String getPromotionType() {
        return "Video";
    }
}
