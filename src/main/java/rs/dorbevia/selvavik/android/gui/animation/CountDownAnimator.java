/*
 * Turns a shared java.util.Timer into main-thread ticks for subclasses. onStart schedules a
 * fixed-rate task that only posts a step to the main handler. step adds the step length to passed
 * and then either ticks with the remaining ms or ends. The task is kept in a field so each posted
 * step can be checked against the current run.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every interval ms it calls onTick with the ms left, and it ends once duration ms have passed.
 * The timer thread only posts: ticks and the end run on the main looper. end() may be called
 * early, also from onTick.
 */
public abstract class CountDownAnimator extends AbstractAnimator {

    private final Timer timer;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerTask task;
    private long passed;

    public CountDownAnimator(Timer timer, long duration, long interval) {
        this.timer = timer;
        this.duration = duration;
        this.interval = interval;
    }

    public abstract void onTick(long msUntilFinished);

    @Override
    protected void onStart() {
        // A zero duration still ends, on the first step after 1 ms.
        final long step = Math.max(1, Math.min(interval, duration));
        passed = 0;
        task = new TimerTask() {
            @Override
            public void run() {
                final TimerTask from = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        step(from, step);
                    }
                });
            }
        };
        // Time is counted in steps, not read from a clock, so late or bunched timer runs still add
        // exactly one step each.
        timer.scheduleAtFixedRate(task, step, step);
    }

    /**
     * Steps posted before an end, a cancel or a new play are dropped.
     */
    private void step(TimerTask from, long step) {
        if (from != task || !isPlaying()) {
            return;
        }
        passed += step;
        if (passed >= duration) {
            end();
        } else {
            onTick(duration - passed);
        }
    }

    @Override
    protected void onEnd() {
        // Stops the timer task so it posts no further steps.
        task.cancel();
    }

    @Override
    protected void onCancel(int mode) {
        task.cancel();
    }
}
