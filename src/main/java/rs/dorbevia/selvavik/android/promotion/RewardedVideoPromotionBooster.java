/*
 * Offers a free booster through rewarded video. Readiness needs the first entry of
 * getRewardedVideoPreferences(3) to exist, be enabled and have remaining videos, and the player
 * controller must report booster buying available. show opens a BoosterRewardDialog with that
 * entry, sends SpotPromotionShown with the spot's promotion type and id, and tracks
 * "ad_rewarded_video_item_shown".
 */
package rs.dorbevia.selvavik.android.promotion;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.ads.RewardedVideoLoader;
import rs.dorbevia.selvavik.android.gui.dialog.BoosterRewardDialog;
import rs.selvavik.player.message.RewardedVideoPreferences;
import rs.selvavik.player.message.SpotItem;
import rs.selvavik.player.message.SpotPromotionShown;

public class RewardedVideoPromotionBooster extends Promotion {

    private BaseActivity activity;

    private int spotId;
    private int spotPromotionType;

    public RewardedVideoPromotionBooster(BaseActivity activity, SpotItem item) {
        super();

        this.activity = activity;
        this.priority = item.priority;
        spotId = item.spotId;
        // Sent back unchanged in SpotPromotionShown.
        spotPromotionType = item.promotion;
    }

    @Override
    public void show() {
        // show re-checks on its own, so get(0) below never meets an empty list; otherwise it
        // returns without showing anything.
        if (!arePreferencesAvailable())
            return;

        RewardedVideoPreferences preferences = activity.getApp().getPlayerController()
                .getRewardedVideoPreferences(3).get(0);

        BoosterRewardDialog dialog = new BoosterRewardDialog(activity, preferences, SpotBuilder.getSpotName(spotId));
        activity.showDialog(dialog);
        activity.getApp().getPlayerController().sendMessage(new SpotPromotionShown(spotPromotionType, spotId));

        // Tracks with the same preference entry the dialog received, after the shown message is
        // sent.
        RewardedVideoLoader.trackAction(activity, SpotBuilder.getSpotName(spotId), preferences.type,
                preferences.price, "freeBoosterDialog",
                "ad_rewarded_video_item_shown");
    }

    @Override
    public boolean isReady() {
        return arePreferencesAvailable() && activity.getApp().getPlayerController().isBoosterBuyingAvailable();
    }

    private boolean arePreferencesAvailable() {
        ArrayList<RewardedVideoPreferences> preferences = activity.getApp().getPlayerController()
                .getRewardedVideoPreferences(3);

        // The order matters: isEmpty guards get(0), and the null check guards enabled. For
        // example, enabled with remainingVideos 0 is not ready.
        return !preferences.isEmpty() && preferences.get(0) != null && preferences.get(0).enabled &&
                (preferences.get(0).remainingVideos > 0);
    }

    @Override
    public String getPromotionType() {
        return "FreeBooster";
    }

}
