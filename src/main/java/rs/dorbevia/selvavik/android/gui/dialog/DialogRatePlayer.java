/*
 * Lets a player rate an opponent with a rating bar and, for low ratings, flag them as a cheater or
 * insulter. Each rating change reveals the confirm button and toggles two content areas. The
 * checkbox listeners only record flags. Confirming builds a PlayerRated message from those fields
 * plus stored opponent counts, sends it, tracks the rating, marks the rating as sent on the game
 * activity and closes the dialog.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.selvavik.player.message.PlayerRated;

public class DialogRatePlayer extends DialogBasic {
    /**
     * Ratings below this value count as low: they show the long content area and keep the report
     * flags.
     */
    private final static int RatingThreshold = 3;
    private boolean isInsulter = false;
    private boolean isCheater = false;
    private RatingBar ratingBar;
    private int rating;

    public DialogRatePlayer(final BaseActivity parent, long opponentId) {
        super(parent, R.layout.dialog_rate_player);
        setTitle(R.string.rate_player_title);
        View.OnClickListener ratePlayerListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerRated rated = new PlayerRated();
                rated.rating = rating;
                // For a rating of 3 or more both flags are forced to false, whatever the
                // checkboxes show; e.g. rating 2 sends the checked values and rating 4 sends
                // neither.
                rated.isInsulter = (rating > RatingThreshold - 1) ? false : isInsulter;
                rated.isCheater = (rating > RatingThreshold - 1) ? false : isCheater;
                rated.puzzleLeftCount = parent.getApp().getUserPreferences().getOpponentPuzzleLeftCount();
                rated.associationLeftCount = parent.getApp().getUserPreferences().getOpponentAssociationLeftCount();
                rated.reporterId = parent.getApp().getPlayerController().getPlayerInfo().getPlayerId();
                rated.playerRatedId = opponentId;
                parent.getApp().getPlayerController().sendMessage(rated);
                parent.getApp().getTracker().trackProperty("player_rating", rating +"");
                ((GameActivity)parent).setPlayerRatingSent();
                close();
            }
        };

        ratingBar = (RatingBar) getDialogContent().findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The confirm button is added on the first rating change only, so there is nothing
                // to confirm before a rating is chosen.
                if (centerButton.getVisibility() != View.VISIBLE) {
                    addCenterButton(R.string.confirm, ratePlayerListener);
                }
                // The bar's float value is cut to an int, so a half-star rating such as 2.5 is
                // stored and sent as 2.
                DialogRatePlayer.this.rating = (int) rating;
                getDialogContent().findViewById(R.id.long_expanded_content).setVisibility((rating < RatingThreshold) ? View.VISIBLE : View.GONE);
                getDialogContent().findViewById(R.id.short_expanded_content).setVisibility((rating >= RatingThreshold) ? View.VISIBLE : View.GONE);
            }
        });
        ((CheckBox)getDialogContent().findViewById(R.id.check_cheater)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isCheater = b;
            }
        });
        ((CheckBox)getDialogContent().findViewById(R.id.check_insulter)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isInsulter = b;
            }
        });
    }
}
