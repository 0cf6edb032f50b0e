// Stand-in helper for androidx.interpolator's curves: a cubic Bezier from (0,0) to (1,1), as PathInterpolator draws it.
package androidx.interpolator.view.animation;

import android.view.animation.Interpolator;

/**
 * Solves the curve on each call, where androidx interpolates a precomputed table, so results can
 * differ slightly.
 */
abstract class CubicBezierInterpolator implements Interpolator {

    private final float x1, y1, x2, y2;

    CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    /** Finds t with x(t) = input by bisection (x rises with t), then returns y(t). */
    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        float low = 0, high = 1;
        for (int i = 0; i < 30; i++) {
            float t = (low + high) / 2;
            if (bezier(t, x1, x2) < input) {
                low = t;
            } else {
                high = t;
            }
        }
        return bezier((low + high) / 2, y1, y2);
    }
}
