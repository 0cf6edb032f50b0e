/*
 * Offers the rate-game dialog from the dialog builder. isReady requires the user preferences to
 * say it is time to rate and that the user has not rated yet. The launching intent must also carry
 * extras whose "tournament_game" flag is false.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.os.Bundle;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.selvavik.player.message.SpotItem;

public class RateGame extends Promotion {

    private BaseActivity activity;

    public RateGame(BaseActivity activity, SpotItem spotItem) {
        super();

        this.activity = activity;
        this.priority = spotItem.priority;
    }

    @Override
    public boolean isReady() {
        Bundle bundle = activity.getIntent().getExtras();

        // An intent without extras makes this not ready. A missing "tournament_game" key reads as
        // false and does not block.
        return activity.getApp().getUserPreferences().isTimeForRating() &&
                !activity.getApp().getUserPreferences().hasRatedYet() &&
                bundle != null && !bundle.getBoolean("tournament_game");
    }

    @Override
    public void show() {
        DialogBasic dialog = activity.getApp().getDialogBuilder().buildRateGameDialog(activity);
        activity.showDialog(dialog);
    }

    @Override
    public String getPromotionType() {
        return "RateGame";
    }
}
