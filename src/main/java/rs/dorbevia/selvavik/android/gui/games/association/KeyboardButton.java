/*
 * Draws a single keyboard key as a centred text view that fills its parent and remembers the
 * string it reports. Keyboard reads that string through getKey on each touch. It switches the key
 * between its normal and pressed backgrounds with setNormal and setPressed.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class KeyboardButton extends FontTextView {
    private String key;

    public KeyboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout parameters are set in code, so values declared in XML for this view are replaced.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.keyboard_button_normal);
        setPadding(0, 0, 0, 0);
        setTextColor(getResources().getColor(R.color.default_navy));
        setClickable(true);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.keyboard_text_size));
    }

    public void setKey(String key) {
        this.key = key;
        // setKey also updates the visible label, so the label always matches what getKey reports.
        setText(key);
    }

    public String getKey() {
        return key;
    }


    @Override
    public void setEnabled(boolean val) {
        // The view is always enabled whatever val is. Keyboard blocks key presses through its own
        // isEnabled() check instead.
        super.setEnabled(true);
        setPadding(0, 0, 0, 0);
    }

    public void setPressed() {
        // Setting a background resource can replace padding with the drawable's own, so padding is
        // zeroed again after each background change here and in setNormal.
        setBackgroundResource(R.drawable.keyboard_button_disabled);
        setPadding(0, 0, 0, 0);
    }

    public void setNormal() {
        setBackgroundResource(R.drawable.keyboard_button_normal);
        setPadding(0, 0, 0, 0);
    }
}
