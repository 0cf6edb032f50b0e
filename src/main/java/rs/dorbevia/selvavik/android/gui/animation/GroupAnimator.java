/*
 * Base of group animators: onStart pushes any group duration down, then subclasses decide in
 * playChildren how the children run.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import java.util.ArrayList;

/**
 * Holds the animators of a sequence or a parallel set; its own duration goes to the children that
 * have none of their own.
 */
public abstract class GroupAnimator extends AbstractAnimator {

    protected final ArrayList<AbstractAnimator> animators = new ArrayList<>();

    public void addAnimator(AbstractAnimator animator) {
        animators.add(animator);
    }

    @Override
    void applyGroupDuration(long groupDuration) {
        for (AbstractAnimator animator : animators) {
            // A group with its own duration passes that down instead of the outer one, so the
            // nearest set duration wins. Example: outer group 500, inner group 200, so the inner
            // group's children get 200.
            animator.applyGroupDuration(duration > 0 ? duration : groupDuration);
        }
    }

    @Override
    protected void onStart() {
        // With no duration of its own nothing is pushed here, though an enclosing group may
        // already have passed one through applyGroupDuration.
        if (duration > 0) {
            applyGroupDuration(duration);
        }
        playChildren();
    }

    protected abstract void playChildren();
}
