// Stand-in for androidx.interpolator's androidx.interpolator.view.animation.FastOutLinearInInterpolator: cubic-bezier(0.4, 0, 1, 1).
package androidx.interpolator.view.animation;

public class FastOutLinearInInterpolator extends CubicBezierInterpolator {

    public FastOutLinearInInterpolator() {
        super(0.4f, 0f, 1f, 1f);
    }
}
