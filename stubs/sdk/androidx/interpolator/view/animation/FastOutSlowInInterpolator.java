// Stand-in for androidx.interpolator's androidx.interpolator.view.animation.FastOutSlowInInterpolator: cubic-bezier(0.4, 0, 0.2, 1).
package androidx.interpolator.view.animation;

public class FastOutSlowInInterpolator extends CubicBezierInterpolator {

    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
