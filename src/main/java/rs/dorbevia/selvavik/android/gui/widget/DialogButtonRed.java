/*
 * A DialogButton whose inner face starts red with white text; padding is zeroed after the drawable
 * swap, as in DialogButton.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;

import rs.dorbevia.selvavik.android.R;

public class DialogButtonRed extends DialogButton {

    public DialogButtonRed(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialogButtonInner.setBackgroundResource(R.drawable.dialog_button_inner_red);
        dialogButtonInner.setPadding(0,0,0,0);
        label.setTextColor(getContext().getResources().getColor(R.color.default_white));
    }
}
