/*
 * Runs animators one at a time for each executor. A new animator either starts at once or, if the
 * current one is still playing, waits through an end listener that calls scheduling again when the
 * current one ends. Animators flagged playEffective cancel the current one instead of waiting, and
 * once stop() is called nothing new is accepted.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.view.animation.Animation;

import java.util.Objects;

import rs.dorbevia.selvavik.android.ApplicationService;

public class AnimationExecutor {
    private String name;
    private AbstractAnimator animator = null;
    private ApplicationService app;
    private boolean stopped = false;

    public AnimationExecutor(String name, ApplicationService app) {
        this.name = name;
        this.app = app;
    }

    public void scheduleAnimation(final AbstractAnimator newAnimator) {
        // The flag comes from the app's bulk-processing state, while the force variant keeps
        // whatever flag the animator already carries.
        newAnimator.setPlayEffective(app.isEventBulkProcessing());
        scheduleAnimation(newAnimator, newAnimator.toString());
    }

    public void scheduleAnimationForce(final AbstractAnimator newAnimator) {
        scheduleAnimation(newAnimator, newAnimator.toString());
    }

    synchronized
    private void scheduleAnimation(final AbstractAnimator newAnimator, final String nameAnim) {
        if (stopped) {
            return;
        }
        if (newAnimator.playEffective) {
            cancel();
        }
        // Several animators queued behind the same playing one each add their own listener, and
        // each retries this method when that animator ends.
        if (animator != null && animator.isPlaying()) {
            animator.addAnimationListener(Objects.requireNonNull(animator).new EndConnectionListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    AnimationExecutor.this.scheduleAnimation(newAnimator, nameAnim);
                }
            });
        } else {
            animator = newAnimator;
            newAnimator.setName(nameAnim);
            animator.play();
        }
    }

    public void stop() {
        // The flag is never cleared, so the executor ignores every later scheduling call.
        stopped = true;
        if (animator != null && animator.isPlaying()) {
            animator.cancel(AbstractAnimator.END_ALL_ANIMATIONS);
        }
    }

    public boolean cancel() {
        // Returns true only when a playing animator was found and told to end all its animations.
        if (animator != null && animator.isPlaying()) {
            animator.cancel(AbstractAnimator.END_ALL_ANIMATIONS);
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }
}
