/*
 * Tournament dialog whose only addition is the tournament_dialog_exit layout id passed to the
 * shared constructor.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;

public class TournamentDialogExit extends TournamentDialog {
    public TournamentDialogExit(BaseActivity activity) {
        super(activity, R.layout.tournament_dialog_exit);
    }
}
