package rs.dorbevia.selvavik.android.gui.animation;

import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Plays its animators one after another and ends after the last one; an empty sequence ends at
 * once.
 */
public class SequenceAnimator extends AbstractAnimator {

    private final ArrayList<AbstractAnimator> animators = new ArrayList<>();
    private int next;

    public void addAnimator(AbstractAnimator animator) {
        animators.add(animator);
    }

    @Override
    void applyGroupDuration(long groupDuration) {
        for (AbstractAnimator animator : animators) {
            animator.applyGroupDuration(duration > 0 ? duration : groupDuration);
        }
    }

    @Override
    protected void onStart() {
        if (duration > 0) {
            applyGroupDuration(duration);
        }
        next = 0;
        playNext();
    }

    private void playNext() {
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
        while (mode == END_ALL_ANIMATIONS && next < animators.size()) {
            AbstractAnimator animator = animators.get(next++);
            animator.play();
            animator.cancel(mode);
        }
    }
}
