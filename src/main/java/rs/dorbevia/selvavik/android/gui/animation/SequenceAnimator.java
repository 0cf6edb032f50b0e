/*
 * Chains a group's animators so each starts only when the previous one ends. playChildren resets
 * the index and calls playNext, which starts the next child with a listener that calls playNext
 * again when that child ends, until the index reaches the list size and the group ends. next is
 * shared by playing and cancelling.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.view.animation.Animation;


/**
 * Plays its animators one after another and ends after the last one; an empty sequence ends at
 * once.
 */
public class SequenceAnimator extends GroupAnimator {

    /**
     * Index of the next child to start; the child at next - 1 is the one playing, if next is above
     * 0.
     */
    private int next;

    @Override
    protected void playChildren() {
        next = 0;
        playNext();
    }

    private void playNext() {
        // A child ending after the group has stopped must not start the rest of the sequence.
        if (!isPlaying()) {
            return;
        }
        if (next == animators.size()) {
            end();
            return;
        }
        AbstractAnimator animator = animators.get(next++);
        animator.addAnimationListener(animator.new EndConnectionListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playNext();
            }
        });
        animator.play();
    }

    @Override
    protected void onCancel(int mode) {
        if (next > 0) {
            animators.get(next - 1).cancel(mode);
        }
        // With END_ALL_ANIMATIONS, each child not yet started is started and cancelled at once, so
        // every one gets its cancel handling in turn; other modes leave them unplayed.
        while (mode == END_ALL_ANIMATIONS && next < animators.size()) {
            AbstractAnimator animator = animators.get(next++);
            animator.play();
            animator.cancel(mode);
        }
    }
}
