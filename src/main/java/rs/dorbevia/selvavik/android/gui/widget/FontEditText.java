/*
 * Gives an EditText the app's default font. Each constructor calls applyFont once the superclass
 * has set up the view, and applyFont gets the typeface from the application context cast to
 * ApplicationService.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import rs.dorbevia.selvavik.android.ApplicationService;

/**
 * An edit text in the app's default font.
 */
public class FontEditText extends EditText {

    public FontEditText(Context context) {
        super(context);
        applyFont();
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        if (!isInEditMode()) {
            setTypeface(((ApplicationService) getContext().getApplicationContext()).getDefaultFont());
        }
    }
}
