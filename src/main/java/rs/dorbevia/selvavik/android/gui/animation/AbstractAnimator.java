/*
 * Lifecycle for animators. A playing flag guards end and cancel, so each run fires its end
 * listeners once, and subclasses hook in through onStart, onEnd and onCancel. A cancel that comes
 * while idle is stored and applied by the next play, after its start listeners and onStart.
 * Listener lists are copied before iterating, so a callback may add listeners or end, cancel or
 * replay the animator.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Base of every animator. play() fires the start listeners and then onStart(); the animator ends
 * through end() or cancel(int), either of which fires the end listeners exactly once. Listeners
 * are called on the thread that plays, ends or cancels, which is the main thread.
 */
public abstract class AbstractAnimator {

    /**
     * Cancels the running part and also ends the parts of a sequence that have not started yet, so
     * every end state is reached.
     */
    public static final int END_ALL_ANIMATIONS = 1;
    /**
     * Cancels only the running part; parts of a sequence that have not started are skipped.
     */
    public static final int END_PLAYING_ANIMATIONS = 2;

    /**
     * Set by AnimationExecutor: such an animator cuts the running one short instead of waiting.
     */
    boolean playEffective = false;

    /**
     * 0 means not set. Groups hand it down to children that have no duration of their own.
     */
    protected long duration;

    private final ArrayList<Animation.AnimationListener> listeners = new ArrayList<>();
    /**
     * Cleared before onEnd or onCancel runs, so isPlaying is false inside those hooks and in end
     * listeners. A second end from them returns at once, and a second cancel only stores a pending
     * mode.
     */
    private boolean playing = false;
    /**
     * The mode of a cancel that came while the animator was not playing (0 for none): the next
     * play() starts it and cancels it at once, so an animator queued in an AnimationExecutor and
     * cancelled before its turn does not play later, and the queue goes on.
     */
    private int pendingCancel = 0;
    private String name;

    public AbstractAnimator addAnimationListener(Animation.AnimationListener listener) {
        listeners.add(listener);
        return this;
    }

    public void play() {
        // Cleared first, so the stored cancel applies to this play only.
        int cancelMode = pendingCancel;
        pendingCancel = 0;
        // Set before the start listeners and onStart, so an end called from inside onStart goes
        // through.
        playing = true;
        for (Animation.AnimationListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(null);
        }
        onStart();
        // If onStart already ended the animator, as an empty ParallelAnimator does, the stored
        // cancel is dropped instead of applied.
        if (cancelMode != 0 && playing) {
            cancel(cancelMode);
        }
    }

    protected void end() {
        if (!playing) {
            return;
        }
        playing = false;
        onEnd();
        fireEnd();
    }

    public void cancel(int mode) {
        if (!playing) {
            // Only the latest mode is kept; a second cancel before play replaces the first.
            pendingCancel = mode;
            return;
        }
        playing = false;
        onCancel(mode);
        fireEnd();
    }

    /**
     * An EndConnectionListener is dropped once it has fired, so playing the animator again does not
     * chain the same follower twice.
     */
    private void fireEnd() {
        // Each EndConnectionListener is removed before it is called, so a nested fireEnd made from
        // its callback no longer sees it.
        for (Animation.AnimationListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof EndConnectionListener) {
                listeners.remove(listener);
            }
            listener.onAnimationEnd(null);
        }
    }

    protected void onStart() {
    }

    protected void onEnd() {
    }

    protected void onCancel(int mode) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Called by a group with its own duration; only animators without a duration take it.
     */
    void applyGroupDuration(long groupDuration) {
    }

    public void setPlayEffective(boolean playEffective) {
        this.playEffective = playEffective;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Links an animator to the one that follows it, and fires once.
     */
    public abstract class EndConnectionListener extends EndAnimationListener {
    }
}
