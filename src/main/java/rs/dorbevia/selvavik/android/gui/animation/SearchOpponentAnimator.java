/*
 * Scrolls two ScrollViews together from a 20 ms timer whose runs are posted to the main thread.
 * position is the shared offset, kept within one loop of count items, and each frame adds speed.
 * After slowDown, speed shrinks by 5% a frame. Once it is under 2 pixels, the frame that crosses
 * an item boundary snaps to it and ends.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ScrollView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The slot-machine search: both scrollers roll through count items of itemSize pixels until
 * slowDown() brakes them onto an item boundary. It runs until then, or until cancelled.
 */
public class SearchOpponentAnimator extends AbstractAnimator {

    /**
     * Frame period in ms, also the delay before the first frame.
     */
    private static final long FRAME = 20;

    private final Timer timer;
    private final ScrollView top;
    private final ScrollView bottom;
    private final int itemSize;
    private final int count;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerTask task;
    private float speed;
    /**
     * Not reset in onStart, so a new play continues from the last offset unless resetScroller ran.
     */
    private float position;
    private boolean slowingDown;

    public SearchOpponentAnimator(Timer timer, ScrollView top, ScrollView bottom, int itemSize, int count) {
        this.timer = timer;
        this.top = top;
        this.bottom = bottom;
        this.itemSize = itemSize;
        this.count = count;
    }

    @Override
    protected void onStart() {
        // Example: an itemSize of 80 starts at 20 pixels a frame, 1000 pixels a second.
        speed = itemSize / 4f;
        slowingDown = false;
        task = new TimerTask() {
            @Override
            public void run() {
                final TimerTask from = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (from == task && isPlaying()) {
                            frame();
                        }
                    }
                });
            }
        };
        timer.scheduleAtFixedRate(task, FRAME, FRAME);
    }

    private void frame() {
        if (slowingDown) {
            // Example: from 20, speed drops below 2 after 45 frames (20·0.95^45 ≈ 1.99), about 0.9
            // s.
            speed *= 0.95f;
        }
        // At least one pixel per frame, so the roll always reaches a boundary even once speed is
        // tiny.
        float next = position + Math.max(speed, 1);
        // Once slow, it stops on the first item boundary it reaches.
        if (slowingDown && speed < 2 && Math.floor(next / itemSize) > Math.floor(position / itemSize)) {
            next = (float) Math.floor(next / itemSize) * itemSize;
            scrollTo(next);
            end();
            return;
        }
        scrollTo(next);
    }

    private void scrollTo(float to) {
        // The modulo wraps the offset to the loop start. A snap at the loop's end, count·itemSize,
        // lands on 0.
        position = to % (itemSize * count);
        top.scrollTo(0, Math.round(position));
        bottom.scrollTo(0, Math.round(position));
    }

    /**
     * The listener is called once the scrollers stand still; at once when nothing is rolling.
     */
    public void slowDown(Animation.AnimationListener listener) {
        // When not rolling, the listener is called at once and nothing else changes.
        if (!isPlaying()) {
            listener.onAnimationEnd(null);
            return;
        }
        // Added as an EndConnectionListener so it fires for this run only and is then removed; a
        // cancel calls it as well.
        addAnimationListener(new EndConnectionListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAnimationEnd(animation);
            }
        });
        slowingDown = true;
    }

    public void resetScroller() {
        scrollTo(0);
    }

    @Override
    protected void onEnd() {
        task.cancel();
    }

    @Override
    protected void onCancel(int mode) {
        // A cancel stops the frames wherever the scrollers are, without snapping to an item.
        task.cancel();
    }
}
