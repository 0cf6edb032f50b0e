/*
 * Counts its children down: each child gets an EndConnectionListener that decrements running, and
 * the last end ends the group.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Plays its animators together and ends when all of them have ended; an empty one ends at once.
 */
public class ParallelAnimator extends GroupAnimator {

    private int running;

    @Override
    protected void playChildren() {
        // Set before any child plays, so a child that ends inside its own play() is counted
        // against the full size.
        running = animators.size();
        if (running == 0) {
            end();
            return;
        }
        for (AbstractAnimator animator : new ArrayList<>(animators)) {
            animator.addAnimationListener(animator.new EndConnectionListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The isPlaying check means that while a cancel of the group runs, the
                    // children's end callbacks no longer count down.
                    if (isPlaying() && --running == 0) {
                        end();
                    }
                }
            });
            animator.play();
        }
    }

    @Override
    protected void onCancel(int mode) {
        // Only playing children are cancelled; cancel on an idle child would store a pending
        // cancel for its next play.
        for (AbstractAnimator animator : animators) {
            if (animator.isPlaying()) {
                animator.cancel(mode);
            }
        }
    }
}
