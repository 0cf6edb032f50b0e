/*
 * Clips the image to a rounded rectangle that is rebuilt on every draw from the current size, so
 * the clip follows resizes without a size callback.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view clipped to rounded corners. Until a corner radius is set, it is clipped to a
 * circle (half its shorter side), as avatars are shown.
 */
public class RoundedImageView extends ImageView {

    /**
     * Negative means unset; calling setCornerRadius with a negative value goes back to the
     * half-side radius.
     */
    private float cornerRadius = -1;
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 × 100 view with no radius set gets a radius of 50, so its short ends are fully
        // round; only a square view becomes a circle.
        float radius = cornerRadius < 0 ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // The clip applies to everything super.onDraw paints, including the image.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
