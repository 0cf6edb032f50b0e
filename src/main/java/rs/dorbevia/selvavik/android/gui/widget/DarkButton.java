/*
 * A TextButton given the dark drawable, dark text color and dark keyboard text size.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import rs.dorbevia.selvavik.android.R;

public class DarkButton extends TextButton {

    public DarkButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundView.setBackgroundResource(R.drawable.dark_button);
        textView.setTextColor(getResources().getColor(R.color.dark_button_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.keyboard_dark_btn_text_size));
    }

    /**
     * Runs after the base call, so the dark look and the DEFAULT state are the last settings
     * applied, whatever the value of enabled.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        backgroundView.setBackgroundResource(R.drawable.dark_button);
        textView.setTextColor(getResources().getColor(R.color.dark_button_text));
        state = DEFAULT;
    }


}
