/*
 * Draws the backspace key as a frame with a fixed background. Keyboard attaches its click and
 * long-click handlers to it.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import rs.dorbevia.selvavik.android.R;

public class KeyboardEraseButton extends FrameLayout {

    public KeyboardEraseButton(Context context, AttributeSet attr) {
        super(context, attr);

        setBackgroundResource(R.drawable.keyboard_backspace_button);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setEnabled(boolean val) {
        super.setEnabled(val);
        // The backspace background is set again after every enable change.
        setBackgroundResource(R.drawable.keyboard_backspace_button);
    }
}
