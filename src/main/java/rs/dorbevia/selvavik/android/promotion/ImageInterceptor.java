/*
 * Wraps a server image promotion for one spot as a rewarded promotion. The constructor copies the
 * spot's priority and marks spot id 7 as the FTR case. show opens a DialogPromotionImage and
 * reports AdShown to the player controller. For the FTR spot, any active dialog is closed first, a
 * FreeTokensRoomDialog with 21 follows when the image dialog closes, and the reported placement
 * differs. The readiness checks read flags on the ImagePromotion, while the reward getters
 * dereference it directly.
 */
package rs.dorbevia.selvavik.android.promotion;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.dialog.DialogPromotionImage;
import rs.dorbevia.selvavik.android.gui.dialog.FreeTokensRoomDialog;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.player.message.AdShown;
import rs.selvavik.player.message.ImagePromotion;
import rs.selvavik.player.message.SpotItem;

public class ImageInterceptor extends PromotionWithReward {

    private BaseActivity activity;
    private boolean isFTR;
    private ImagePromotion imagePromotion;

    private SpotItem spotItem;

    public ImageInterceptor(BaseActivity activity, SpotItem spotItem, ImagePromotion imagePromotion) {
        super();

        this.activity = activity;
        // Computed once here; show, its close callback and the placement choice all branch on it.
        this.isFTR = spotItem.spotId == 7;
        this.priority = spotItem.priority;
        this.imagePromotion = imagePromotion;
        this.spotItem = spotItem;
    }

    @Override
    public void show() {
        // Only the FTR spot clears the active dialog before the image dialog opens.
        if (isFTR)
            activity.closeActiveDialogIfShown();

        DialogBasic dialog = new DialogPromotionImage(activity, imagePromotion.linkUrlImage, imagePromotion.imageUrl, imagePromotion.imageTitleText,
                imagePromotion.imageText, imagePromotion.imageButtonText, imagePromotion.imageId,
                SpotBuilder.getSpotName(spotItem.spotId));
        // The close handler is attached before showDialog, so it is in place however soon the
        // dialog closes.
        dialog.setOnClosed(new DialogBasic.OnClosedCallback() {
            @Override
            public void onClosed() {
                if (isFTR)
                    activity.showDialog(new FreeTokensRoomDialog(activity, 21));
            }
        });
        activity.showDialog(dialog);

        // For example, spot 7 reports ON_CLICK_PLACEMENT and any other spot reports
        // POP_UP_PLACEMENT.
        int placement = isFTR ? AdShown.ON_CLICK_PLACEMENT : AdShown.POP_UP_PLACEMENT;

        activity.getApp().getPlayerController().sendMessage(new AdShown(imagePromotion.imageId, placement));
    }

    @Override
    public boolean isReady() {
        Logger.getInstance().logDebug("xxx", "isReady, image interceptor: " + imagePromotion);
        // Normal display also needs needsToShow, while isReadyForFTR checks isFTR instead. A
        // single promotion can therefore be ready for one path and not the other.
        return imagePromotion != null && imagePromotion.imageUrl != null && imagePromotion.needsToShow;
    }

    @Override
    public boolean isReadyForFTR() {
        return imagePromotion != null && imagePromotion.imageUrl != null && imagePromotion.isFTR;
    }

    @Override
    public int getRewardAmount() {
        return imagePromotion.imageRewardCount;
    }

    @Override
    public String getFTRTitle() {
        // toUpperCase() without arguments uses the default locale.
        return imagePromotion.ftrTitle.toUpperCase();
    }

    @Override
    public String getPromotionType() {
        return "Image";
    }
}
