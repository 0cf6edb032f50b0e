/*
 * Base for the tournament dialogs: the two-argument constructor inflates the shared tournament
 * frame into contentHolder, passes the caller's layout id to initializeDialog, then sets the inner
 * drawables of the three buttons.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;

public class TournamentDialog extends DialogBasic {
    /**
     * Only calls the parent, so no tournament frame is inflated and the buttons are not restyled.
     */
    public TournamentDialog(BaseActivity activity) {
        super(activity);
    }

    public TournamentDialog(BaseActivity activity, int res) {
        super(activity);

        contentHolder = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_tournament, null);
        initializeDialog(res);

        // The button fields are used only after initializeDialog has run; left and center share
        // the green-named drawable and right uses the red one.
        leftButton.setDialogButtonInner(R.drawable.dialog_button_inner_green);
        rightButton.setDialogButtonInner(R.drawable.dialog_button_inner_red);
        centerButton.setDialogButtonInner(R.drawable.dialog_button_inner_green);
    }
}
