/*
 * Tournament dialog that sets the offer title and fills its text view with the offer string
 * formatted with the number of players in the tournament.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class TournamentDialogOffer extends TournamentDialog {
    public TournamentDialogOffer(BaseActivity activity, int numberOfPlayerInTournament) {
        super(activity, R.layout.tournament_dialog_offer);
        setTitle(R.string.tournament_offer_title);

        final FontTextView textView = (FontTextView) dialogContent.findViewById(R.id.tournament_offer_text);
        // The count goes in as a format argument, so with 8 the string's placeholder is filled
        // with 8.
        textView.setText(activity.getString(R.string.tournament_offer, numberOfPlayerInTournament));
    }
}
