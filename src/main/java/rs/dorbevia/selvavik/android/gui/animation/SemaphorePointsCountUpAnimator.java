/*
 * Counts a number up on screen: the countdown's remaining ms drive a linear step from from toward
 * the current to, every 50 ms.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.widget.TextView;

import java.util.Timer;

/**
 * Counts the score text from one value to another over the duration. The target can be raised
 * while it runs; the callers' end listener writes the final total.
 */
public class SemaphorePointsCountUpAnimator extends CountDownAnimator {

    private final TextView target;
    private final int from;
    private int to;

    public SemaphorePointsCountUpAnimator(Timer timer, TextView target, int from, int to, long duration) {
        super(timer, duration, 50);
        this.target = target;
        this.from = from;
        this.to = to;
    }

    public void setTargetValue(int to) {
        this.to = to;
    }

    @Override
    public void onTick(long msUntilFinished) {
        // Example: from 10, to 110, duration 1000, 300 ms left: 10 + 100·700/1000 = 80. No tick
        // comes at the end itself, so the last tick is one interval short of to.
        target.setText("" + Math.round(from + (double) (to - from) * (duration - msUntilFinished) / duration));
    }
}
