/*
 * Opens the free tokens room dialog for the spot and sends SpotPromotionShown with the spot's
 * promotion type and id. It is ready whenever getAvailableTokensRoomVideoPreferences(false)
 * returns a non-empty list.
 */
package rs.dorbevia.selvavik.android.promotion;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.gui.dialog.FreeTokensRoomDialog;
import rs.selvavik.player.message.SpotItem;
import rs.selvavik.player.message.SpotPromotionShown;

public class RewardedVideoPromotionTokens extends Promotion {

    private BaseActivity activity;

    private int spotId;
    private int spotPromotionType;

    public RewardedVideoPromotionTokens(BaseActivity activity, SpotItem item) {
        super();

        this.activity = activity;
        this.priority = item.priority;
        spotId = item.spotId;
        spotPromotionType = item.promotion;
    }

    @Override
    public void show() {
        // The spot id is the second dialog argument here, where Linking and ImageInterceptor pass
        // fixed values (22 and 21).
        FreeTokensRoomDialog dialog = new FreeTokensRoomDialog(activity, spotId);
        activity.showDialog(dialog);
        activity.getApp().getPlayerController().sendMessage(new SpotPromotionShown(spotPromotionType, spotId));
    }

    @Override
    public boolean isReady() {
        // show does not repeat this check, so it opens the dialog even if the list has emptied
        // since.
        return !activity.getApp().getPlayerController().getAvailableTokensRoomVideoPreferences(false).isEmpty();
    }

    @Override
    public String getPromotionType() {
        return "FreeTokensRoom";
    }
}
