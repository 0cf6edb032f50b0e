/*
 * Empty start and repeat handlers leave subclasses to implement onAnimationEnd only.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.view.animation.Animation;

/**
 * An animation listener that only needs the end. AbstractAnimator passes null as the animation.
 */
public abstract class EndAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
