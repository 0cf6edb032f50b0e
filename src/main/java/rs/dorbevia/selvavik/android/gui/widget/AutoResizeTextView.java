/*
 * Fits the text to the view by measuring it after each layout. onTextChanged forces a layout, and
 * onLayout lays the text out with a copy of the paint at falling sizes until its height fits the
 * content area or the size reaches the minimum. Only a smaller size is applied. Setting it starts
 * another layout pass, which then finds that the text fits.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Shrinks its text size, one pixel at a time, until the text fits its height. It never grows the
 * text back: callers set the wanted size before new text.
 */
public class AutoResizeTextView extends FontTextView {

    /**
     * Lower bound in pixels, the unit getTextSize uses; text still too tall at this size is left
     * as it is.
     */
    private static final float MIN_TEXT_SIZE = 8;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * New text does not always cause a layout pass, so one is asked for.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The area inside the compound paddings, so drawables and padding are left out.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the first real layout the size can be 0, and text cannot be laid out in a width
        // of 0.
        if (width <= 0 || height <= 0) {
            return;
        }
        // A copy, so trial sizes never change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = getTextSize();
        // For 20 px text that lays out 60 px tall in a 40 px box, sizes 19, 18 and so on are tried
        // until one is 40 px or less, or the size reaches 8.
        while (size > MIN_TEXT_SIZE && textHeight(paint, size, width) > height) {
            size--;
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private int textHeight(TextPaint paint, float size, int width) {
        paint.setTextSize(size);
        CharSequence text = getText();
        // Uses the view's line spacing and font padding, so the trial height matches what the view
        // draws.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build().getHeight();
    }
}
