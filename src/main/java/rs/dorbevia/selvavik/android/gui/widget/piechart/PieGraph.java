/*
 * Draws the pie in onDraw from the slices list. addSlice and removeSlices change the list, and
 * every setter follows with invalidate. Each draw sums the positive values, fits a circle into the
 * padded area and draws the slices as wedges on an offscreen layer. If a hole is set, it clears a
 * centre circle in that layer before putting the layer back.
 */
package rs.dorbevia.selvavik.android.gui.widget.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A pie chart, drawn clockwise from the top in the order the slices were added. Each slice takes
 * its share of the sum of all values; slices without a positive value are not drawn.
 */
public class PieGraph extends View {

    private final ArrayList<PieSlice> slices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int innerCircleRatio;
    private int slicePadding;

    public PieGraph(Context context) {
        super(context);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The hole in the middle, in 255ths of the radius; 0 draws a full pie.
     */
    public void setInnerCircleRatio(int innerCircleRatio) {
        this.innerCircleRatio = innerCircleRatio;
        invalidate();
    }

    /**
     * The gap between slices, in degrees.
     */
    public void setPadding(int padding) {
        this.slicePadding = padding;
        invalidate();
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        slices.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieSlice slice : slices) {
            if (slice.getValue() > 0) {
                total += slice.getValue();
            }
        }
        // Half the shorter padded side: the largest circle that fits inside the padding.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Nothing is drawn when no slice is positive or when the padding leaves no room. The first
        // case also keeps the division below from dividing by zero.
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Drawn on a layer, so the hole can be cut out down to what is behind the view.
        int layer = canvas.saveLayer(bounds, null);
        float start = -90;
        for (PieSlice slice : slices) {
            if (slice.getValue() > 0) {
                // Values 1 and 3 give sweeps of 90 and 270 degrees. With a padding of 4, each
                // wedge starts 2 degrees late and is 4 degrees shorter, leaving a 4 degree gap
                // between neighbours.
                float sweep = slice.getValue() / total * 360;
                paint.setColor(slice.getColor());
                // A slice narrower than the padding gets a sweep of 0 instead of a negative one;
                // useCenter true draws wedges rather than bare arcs.
                canvas.drawArc(bounds, start + slicePadding / 2f, Math.max(0, sweep - slicePadding), true, paint);
                // start advances by the full sweep, so the gaps never shift the later slices.
                start += sweep;
            }
        }
        if (innerCircleRatio > 0) {
            Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // With a ratio of 128 and a radius of 100 px, the hole's radius is 100 × 128 / 255,
            // about 50 px.
            canvas.drawCircle(cx, cy, radius * innerCircleRatio / 255f, clear);
        }
        // Restoring composites the layer, hole included, onto the canvas.
        canvas.restoreToCount(layer);
    }
}
