/*
 * Lets a listener override only onAnimationStart, because the end and repeat callbacks are left
 * empty.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.view.animation.Animation;

/**
 * An animation listener that only needs the start. AbstractAnimator passes null as the animation.
 */
public abstract class StartAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
