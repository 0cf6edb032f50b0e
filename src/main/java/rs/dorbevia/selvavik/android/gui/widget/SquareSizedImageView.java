/*
 * Makes an image view square: ImageView measures first, then its measured width replaces the
 * measured height.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height is always its width.
 */
public class SquareSizedImageView extends ImageView {

    public SquareSizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareSizedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height the parent allowed is dropped, so a wide view can end up taller than its
        // parent asked for.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
