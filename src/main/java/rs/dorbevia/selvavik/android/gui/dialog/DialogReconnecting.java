/*
 * Turns the standard dialog into a full-screen transparent overlay for the reconnecting layout. It
 * hides the header, removes the content background, stretches the dialog to match its parent with
 * no margins, hides the close button and sets exit-on-back handling.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;

public class DialogReconnecting extends DialogBasic {
    public DialogReconnecting(final BaseActivity parent) {
        super(parent, R.layout.dialog_reconnecting);
        // INVISIBLE keeps the header's space in the layout while hiding it.
        contentHolder.findViewById(R.id.dialog_header).setVisibility(View.INVISIBLE);
        contentHolder.findViewById(R.id.content_container).setBackgroundResource(0);
        RelativeLayout dialog = (RelativeLayout)contentHolder.findViewById(R.id.dialog);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        dialog.setLayoutParams(params);
        // The fully transparent color lets the screen below show through the stretched dialog.
        dialog.setBackgroundColor(Color.parseColor("#00000000"));
        hideCloseButton();
        setOnBackExit();
    }
}
