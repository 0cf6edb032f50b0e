/*
 * An Android Animation that draws a curved path. For each interpolated time t from 0 to 1,
 * applyTransformation evaluates the quadratic Bezier (1-t)²·from + 2(1-t)t·control + t²·to on each
 * axis and sets the result as the translation.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view along a quadratic Bezier curve from (fromX, fromY) to (toX, toY), pulled towards
 * (controlX, controlY). Values are pixels relative to the view's place.
 */
public class BezierTranslateAnimation extends Animation {

    private final float fromX, toX, fromY, toY, controlX, controlY;

    public BezierTranslateAnimation(float fromX, float toX, float fromY, float toY, float controlX, float controlY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.controlX = controlX;
        this.controlY = controlY;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        float u = 1 - t;
        // Example: at t = 0.5 with fromX 0, controlX 100 and toX 0, x is 0.25·0 + 0.5·100 + 0.25·0
        // = 50, so the curve never reaches the control point. setTranslate replaces the matrix
        // instead of adding to it.
        transformation.getMatrix().setTranslate(
                u * u * fromX + 2 * u * t * controlX + t * t * toX,
                u * u * fromY + 2 * u * t * controlY + t * t * toY);
    }
}
