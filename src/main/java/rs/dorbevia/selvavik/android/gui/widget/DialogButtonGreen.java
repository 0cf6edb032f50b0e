/*
 * A DialogButton whose inner face starts green with frame-colored text; padding is zeroed so the
 * drawable adds none of its own.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;

import rs.dorbevia.selvavik.android.R;

public class DialogButtonGreen extends DialogButton {

    public DialogButtonGreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialogButtonInner.setBackgroundResource(R.drawable.dialog_button_inner_green);
        dialogButtonInner.setPadding(0,0,0,0);
        label.setTextColor(getContext().getResources().getColor(R.color.button_frame_color));
    }

}
