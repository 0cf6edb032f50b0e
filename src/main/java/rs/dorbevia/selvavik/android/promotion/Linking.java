/*
 * Routes in-app lobby link paths to actions. A path such as /lobby/promotion/image/<digits> or
 * /lobby/promotion/video/<digits> has its trailing number parsed as a promotion id and removed,
 * and the remaining path selects the case. The image and video cases look the id up in the
 * promotion ads preferences, open the matching dialog and send AdShown with ON_CLICK_PLACEMENT.
 * The other paths open the buy tokens, free tokens room (22) or redeem voucher dialogs, or request
 * tournament info. Any other path does nothing.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.dialog.DialogPromotionImage;
import rs.dorbevia.selvavik.android.gui.dialog.DialogPromotionRewardedVideo;
import rs.dorbevia.selvavik.android.gui.dialog.FreeTokensRoomDialog;
import rs.selvavik.player.message.AdShown;
import rs.selvavik.player.message.GetVideoInterceptorReward;
import rs.selvavik.player.message.ImagePromotion;
import rs.selvavik.player.message.PromotionAdsPreferences;
import rs.selvavik.player.message.VideoPromotion;
import rs.selvavik.player.tournament.message.RequestTournamentInfo;

public class Linking {

    public static void showInAppLink(BaseActivity activity, String url) {

        // Image and video promotion links end with the promotion id
        boolean videoWithId = url.matches("^/lobby/promotion/(?:image|video)/\\d+$");

        // Stays -1 when the path has no numeric suffix, so a bare "/lobby/promotion/image" still
        // reaches its case but compares -1 with each id.
        int id = -1;

        if (videoWithId) {

            // The regex match guarantees a slash is found. For "/lobby/promotion/video/42" the id
            // becomes 42 and url becomes "/lobby/promotion/video". A digit run too large for int
            // makes parseInt throw NumberFormatException.
            int lastIndex = url.lastIndexOf('/');

            if (lastIndex != -1)
                id = Integer.parseInt(url.substring(lastIndex + 1));

            url = url.substring(0, lastIndex);
        }

        switch (url) {
            case "/lobby/promotion/image":

                PromotionAdsPreferences preferences = activity.getApp().getPlayerController().getPromotionAdsPreferences();

                // Missing preferences give an empty list, so the loop does nothing.
                List<ImagePromotion> promotions = preferences != null ? preferences.imagePromotions : new ArrayList<>();

                // The loop does not stop at a match, so every promotion with that id opens a
                // dialog and sends AdShown.
                for (ImagePromotion p : promotions) {
                    if (p.imageId == id) {
                        DialogBasic dialog = new DialogPromotionImage(activity, p.linkUrlImage, p.imageUrl, p.imageTitleText,
                                p.imageText, p.imageButtonText, p.imageId, "LobbyBannerClick");
                        activity.showDialog(dialog);

                        activity.getApp().getPlayerController().sendMessage(new AdShown(p.imageId, AdShown.ON_CLICK_PLACEMENT));
                    }
                }

                break;
            case "/lobby/promotion/video":

                PromotionAdsPreferences prefs = activity.getApp().getPlayerController().getPromotionAdsPreferences();

                List<VideoPromotion> promotionsArray = prefs != null ? prefs.videoPromotions : new ArrayList<>();

                for (VideoPromotion promotion : promotionsArray) {
                    // prefs is non-null whenever this loop runs, because null preferences give an
                    // empty list. When the preferences are inactive, no video opens.
                    if (prefs.isActive && promotion.videoId == id) {
                        activity.showDialog(activity.getApp().getDialogBuilder().buildDialogPromotionVideo(activity, promotion,
                                new DialogPromotionRewardedVideo.OnRewardEarned() {
                                    @Override
                                    public void onEarned() {
                                        // Pays only for a non-zero reward that has not been
                                        // claimed on this object, so a second onEarned for the
                                        // same promotion sends nothing.
                                        if (promotion.videoRewardCount != 0 && !promotion.hasWatchedVideo) {
                                            int amount = promotion.videoRewardCount;
                                            GetVideoInterceptorReward msg = new GetVideoInterceptorReward();
                                            msg.amount = amount;
                                            msg.type = 0;
                                            msg.videoId = promotion.videoId;

                                            // The watched flag is set on this video promotion
                                            // before the reward message is sent.
                                            promotion.hasWatchedVideo = true;
                                            activity.getApp().getPlayerController().sendMessage(msg);
                                            // The toast shows the same amount that was put in the
                                            // message.
                                            activity.showToast(activity.getResources().getString(R.string.you_ve_been_rewarded_gold_tokens, amount),
                                                    Toast.LENGTH_SHORT);

                                            activity.getApp().getTracker().trackAction("promotion_ad_video_finished");
                                        }
                                    }
                                }));

                        // These run as soon as the dialog is shown, not when the reward is earned.
                        Bundle bundle = new Bundle();
                        bundle.putString("spotPosition", "LobbyBannerClick");
                        bundle.putString("promotionId", String.valueOf(promotion.videoId));

                        activity.getApp().getTracker().trackAction("promotion_ad_video_dialog_shown", bundle);

                        activity.getApp().getPlayerController().sendMessage(new AdShown(promotion.videoId, AdShown.ON_CLICK_PLACEMENT));
                    }
                }

                break;
            case "/lobby/buy_tokens_dialog":
                activity.showBuyTokensDialog(false);
                break;
            case "/lobby/free_tokens_room":
                // The link path passes 22 where the FTR image interceptor passes 21.
                activity.showDialog(new FreeTokensRoomDialog(activity, 22));
                break;
            case "/lobby/redeem_voucher_dialog":
                activity.showDialog(activity.getApp().getDialogBuilder().buildRedeemVoucherDialog(activity));
                break;
            case "/lobby/start_tournament":
                activity.getApp().getPlayerController().sendMessage(new RequestTournamentInfo());
                break;
        }
    }

}
