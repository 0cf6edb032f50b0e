/*
 * Draws outlined text in two passes of TextView's own onDraw. The first pass uses the paint as a
 * stroke of strokeWidth in strokeColor. The second pass uses the fill style with the saved colours
 * restored. The drawingStroke flag, shared by onDraw and invalidate, makes invalidate do nothing
 * while the colours are swapped.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose letters get an outline: the text is drawn once stroked in the stroke colour,
 * then filled on top.
 */
public class MagicTextView extends TextView {

    private float strokeWidth;
    private int strokeColor;
    /**
     * True only during the stroke pass of onDraw; read by invalidate.
     */
    private boolean drawingStroke;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A width of 0 turns the outline off.
     */
    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // Changing the colour inside onDraw must not ask for another draw.
            drawingStroke = true;
            // The whole colour list is saved, not just the current colour, so state colours such
            // as pressed or disabled survive the swap.
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            setTextColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            // Round joins stop thick outlines from forming spikes at sharp letter corners.
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingStroke = false;
        }
        // The fill pass always runs; with no stroke set, it is the only pass.
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
