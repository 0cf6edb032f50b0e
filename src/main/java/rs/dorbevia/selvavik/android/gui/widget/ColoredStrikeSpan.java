/*
 * A text span that redraws its text in a fixed color and adds an underline or a strike-through
 * line in that color, with the line thickness scaled from the line's height.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class ColoredStrikeSpan extends ReplacementSpan {
    public final static int PLACEMENT_UNDERLINE = 0;
    public final static int PLACEMENT_STRIKE_THROUGH = 1;

    private final int lineColor;
    private final int placement;

    public ColoredStrikeSpan(int lineColor, int placement) {
        this.lineColor = lineColor;
        this.placement = placement;
    }

    /**
     * Reports only the text width and leaves fm untouched, so the span keeps the surrounding line
     * height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int initialColor = paint.getColor();
        float initialStroke = paint.getStrokeWidth();

        paint.setColor(lineColor);
        canvas.drawText(text, start, end, x, y, paint);

        // The thickness is 6% of the line height for an underline and 12% otherwise; with top 0
        // and bottom 50 that is 3 or 6 pixels, and the underline then sits 4.5 pixels below the
        // baseline.
        float strokeSize = (bottom - top) * (placement == PLACEMENT_UNDERLINE ? 0.06f : 0.12f);
        paint.setStrokeWidth(strokeSize);

        float strokeLength = (float) paint.measureText(text, start, end);

        //Underline y: y + strokeSize*1.5; Strike through y: (top + bottom)/2f
        float strokeY = placement == PLACEMENT_STRIKE_THROUGH ? (top + bottom)/2f : y + strokeSize*1.5f;
        canvas.drawLine(x, strokeY, x + strokeLength, strokeY, paint);

        // The paint is shared with the rest of the text, so its color and stroke width are put
        // back.
        paint.setColor(initialColor);
        paint.setStrokeWidth(initialStroke);
    }
}
