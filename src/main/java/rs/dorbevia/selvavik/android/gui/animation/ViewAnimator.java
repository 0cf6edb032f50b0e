/*
 * Wraps a view and an Animation as an AbstractAnimator. The constructors chain, each setting one
 * more animation property on top of the previous one. onStart starts the animation on the view and
 * posts ender after the computed length. onCancel removes that post before cancelling, so a cancel
 * before the delay stops the timed end.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;

/**
 * Runs a view Animation on a view. The end is timed on the main looper from the animation's
 * length, so the animator ends even when the view is not drawn; an infinitely repeating
 * animation ends only by cancel.
 */
public class ViewAnimator extends AbstractAnimator {

    private final View view;
    private final Animation animation;
    /**
     * Bound to the main looper, so ender, and with it end(), always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ender = new Runnable() {
        @Override
        public void run() {
            end();
        }
    };

    /**
     * Keeps the animation's own duration and fill settings.
     */
    public ViewAnimator(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    public ViewAnimator(View view, Animation animation, boolean fillAfter) {
        this(view, animation);
        animation.setFillAfter(fillAfter);
    }

    public ViewAnimator(View view, Animation animation, long duration, boolean fillAfter) {
        this(view, animation, fillAfter);
        animation.setDuration(duration);
    }

    public ViewAnimator(View view, Animation animation, long duration, boolean fillAfter, Interpolator interpolator) {
        this(view, animation, duration, fillAfter);
        animation.setInterpolator(interpolator);
    }

    /**
     * fillBefore shows the start state from the moment the animation is set on the view.
     */
    public ViewAnimator(View view, Animation animation, long duration, boolean fillAfter, boolean fillBefore) {
        this(view, animation, duration, fillAfter);
        animation.setFillBefore(fillBefore);
    }

    public void setInterpolator(Interpolator interpolator) {
        animation.setInterpolator(interpolator);
    }

    @Override
    public void setDuration(long duration) {
        animation.setDuration(duration);
    }

    /**
     * A child takes the group's duration only when its animation has none of its own; a duration
     * of 0 counts as unset.
     */
    @Override
    void applyGroupDuration(long groupDuration) {
        if (animation.getDuration() == 0) {
            animation.setDuration(groupDuration);
        }
    }

    @Override
    protected void onStart() {
        view.startAnimation(animation);
        if (animation.getRepeatCount() != Animation.INFINITE) {
            // A set without its own duration lasts as long as its longest child, and plays once
            // whatever its repeat count.
            long once = animation.getStartOffset() + animation.getDuration();
            // repeatCount counts the extra plays, so a count of 2 means three plays: with a start
            // offset of 100 ms and a duration of 300 ms, ender is posted at (100 + 300) × 3 = 1200
            // ms.
            long times = animation.getRepeatCount() + 1;
            if (animation instanceof AnimationSet) {
                // The hint covers the longest child, so a set with no duration of its own, holding
                // a 200 ms child and a 500 ms child, ends at 500 ms.
                once = Math.max(once, animation.computeDurationHint());
                times = 1;
            }
            handler.postDelayed(ender, once * times);
        }
    }

    /**
     * Animation.cancel moves the view's animation to its end state.
     */
    @Override
    protected void onCancel(int mode) {
        // Removing the pending ender first keeps end() from running later for an animation that
        // has already been cancelled.
        handler.removeCallbacks(ender);
        animation.cancel();
        // Redraws the view so the end state shows even when no frame is pending.
        view.invalidate();
    }
}
