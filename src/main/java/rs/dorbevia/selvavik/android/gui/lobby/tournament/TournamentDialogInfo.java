/*
 * Tournament dialog built on the info layout that keeps its image and text views, so callers can
 * change the picture and the message after construction, by resource id or by plain string.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.widget.ImageView;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class TournamentDialogInfo extends TournamentDialog {
    private ImageView imageView;
    private FontTextView textView;

    public TournamentDialogInfo(BaseActivity activity) {
        super(activity, R.layout.tournament_dialog_info);
        // Both views are looked up in dialogContent once the super constructor has returned; if an
        // id is missing from the layout, findViewById yields null and the setters below fail.
        imageView = (ImageView) dialogContent.findViewById(R.id.tournament_image);
        textView = (FontTextView) dialogContent.findViewById(R.id.tournament_text);
    }

    public void setText(int id) {
        textView.setText(id);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setImage(int id) {
        imageView.setImageResource(id);
    }
}
