/*
 * Sets the app's default font on a TextView. Every constructor ends in applyFont, so views made in
 * code and views inflated from layouts get the same typeface from the application context cast to
 * ApplicationService. AutoResizeTextView inherits this.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import rs.dorbevia.selvavik.android.ApplicationService;

/**
 * A text view in the app's default font.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Skipped in the layout editor, where the application context is not an ApplicationService.
     */
    private void applyFont() {
        if (!isInEditMode()) {
            setTypeface(((ApplicationService) getContext().getApplicationContext()).getDefaultFont());
        }
    }
}
