/*
 * A CountDownAnimator whose interval equals its length, so it takes a single step and never ticks;
 * zero ms ends after the 1 ms minimum step.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import java.util.Timer;

/**
 * Does nothing for the given ms and then ends.
 */
public class Pause extends CountDownAnimator {

    public Pause(Timer timer, long ms) {
        super(timer, ms, ms);
    }

    @Override
    public void onTick(long msUntilFinished) {
    }
}
