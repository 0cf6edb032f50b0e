/*
 * Draws the short-mode backspace key as a frame with its own fixed background, using the same
 * enable handling as KeyboardEraseButton.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import rs.dorbevia.selvavik.android.R;

public class KeyboardEraseButtonShortMode extends FrameLayout {

    public KeyboardEraseButtonShortMode(Context context, AttributeSet attr) {
        super(context, attr);

        setBackgroundResource(R.drawable.keyboard_backspace_button_short_mode);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setEnabled(boolean val) {
        super.setEnabled(val);
        // The short-mode background is set again after every enable change.
        setBackgroundResource(R.drawable.keyboard_backspace_button_short_mode);
    }
}
