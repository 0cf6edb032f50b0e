/*
 * Exercises sequence, parallel, particle-fly and count-down animator chains end to end. Each test
 * builds a chain, attaches countEnds to tally its end callbacks, plays it, then drives time with
 * idle on the main looper, or with runToEnd when part of the chain runs on the shared Timer. It
 * then checks isPlaying, the end count and what the chain left on its views. Before each test the
 * Choreographer is paused so frames come only from idle; after each test the Timer is cancelled so
 * its thread cannot outlive the test.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Animator chains as AnimationCreator and AnimationExecutor build and run them. View animations
 * end as the looper clock advances; Pause and CountDownAnimator run on a real Timer.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Timer timer = new Timer();
    /**
     * The creator gets the same timer that stopTimer cancels, so any task its animators schedule
     * dies with the test.
     */
    private final AnimationCreator creator = new AnimationCreator(null, null, timer);

    /** Frames then come only as the test advances the clock, not by themselves. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopTimer() {
        timer.cancel();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs everything that falls due,
     * animation frames included, since pauseFrames stopped them coming on their own.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Advances the looper clock and real time together until the animator has ended. */
    private static void runToEnd(AbstractAnimator animator) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds of both clocks: the sleep lets the real
        // Timer fire, and idle runs what it posted to the looper. On timeout it returns quietly,
        // so callers assert isPlaying themselves.
        for (int i = 0; i < 300 && animator.isPlaying(); i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    private static int[] countEnds(AbstractAnimator animator) {
        // A one-element array lets the anonymous listener change the count; the caller keeps the
        // array and reads ends[0] after driving time.
        final int[] ends = {0};
        animator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ends[0]++;
            }
        });
        return ends;
    }

    @Test
    public void popUpSequenceEndsAfterItsLastChildOnce() {
        AbstractAnimator popUp = creator.buildMultiplePopUpAndBackAnimator(new View(context), 2);
        int[] ends = countEnds(popUp);

        popUp.play();
        // With two children the chain is still playing at 790 ms and has ended by 810 ms.
        idle(790);
        assertTrue(popUp.isPlaying());
        idle(20);
        assertFalse(popUp.isPlaying());
        // A further second must bring no second end callback.
        idle(1000);
        assertEquals(1, ends[0]);

        AbstractAnimator empty = creator.buildMultiplePopUpAndBackAnimator(new View(context), 0);
        int[] emptyEnds = countEnds(empty);
        // With zero children the end fires inside play itself, so no idle is needed before the
        // check.
        empty.play();
        assertEquals(1, emptyEnds[0]);
    }

    @Test
    public void particleFlyEndsWhenAllItsPausedFlightsHaveEnded() throws InterruptedException {
        FrameLayout layer = new FrameLayout(context);
        AbstractAnimator fly = creator.buildParticleFlyAnimation(layer, new ImageView(context),
                new int[]{0, 0}, new int[]{100, 200}, 200);
        int[] ends = countEnds(fly);

        fly.play();
        // The flights are paused on the real Timer, so the looper clock alone would not end them.
        runToEnd(fly);

        assertFalse(fly.isPlaying());
        assertEquals(1, ends[0]);
        // Each of the ten copies joined the layer when its flight started and left it GONE.
        assertEquals(10, layer.getChildCount());
        for (int i = 0; i < 10; i++) {
            assertEquals(View.GONE, layer.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void parallelGivesItsDurationOnlyToChildrenWithoutOne() {
        ParallelAnimator parallel = new ParallelAnimator();
        parallel.addAnimator(new ViewAnimator(new View(context), new TranslateAnimation(0, 100, 0, 0)));
        parallel.addAnimator(new ViewAnimator(new View(context), new TranslateAnimation(0, 100, 0, 0), 500, false));
        // The first child has no duration of its own and takes these 300 ms; the second keeps its
        // 500 ms, so the parallel ends with it at about 500 ms and not at 300.
        parallel.setDuration(300);
        int[] ends = countEnds(parallel);

        parallel.play();
        idle(490);
        assertTrue(parallel.isPlaying());
        idle(20);
        assertEquals(1, ends[0]);
    }

    private SequenceAnimator sequenceOfThree(ArrayList<String> events) {
        SequenceAnimator sequence = new SequenceAnimator();
        for (int i = 0; i < 3; i++) {
            final String name = "child" + i;
            // Each child runs 100 ms and appends its name to the shared events list when it ends.
            ViewAnimator child = new ViewAnimator(new View(context), new TranslateAnimation(0, 10, 0, 0), 100, true);
            child.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    events.add(name);
                }
            });
            sequence.addAnimator(child);
        }
        return sequence;
    }

    @Test
    public void cancelEndsPlayingOnlyOrAllChildren() {
        ArrayList<String> events = new ArrayList<>();
        SequenceAnimator playingOnly = sequenceOfThree(events);
        int[] ends = countEnds(playingOnly);
        playingOnly.play();
        idle(150);
        // At 150 ms child0 has ended and child1 is running. This cancel ends child1 only, and
        // child2 never starts, as the empty result after the following second shows.
        playingOnly.cancel(AbstractAnimator.END_PLAYING_ANIMATIONS);
        idle(1000);
        assertEquals("[child0, child1]", events.toString());
        assertEquals(1, ends[0]);

        // The executor cancels with END_ALL_ANIMATIONS, and the queued animator then starts.
        events.clear();
        SequenceAnimator all = sequenceOfThree(events);
        AbstractAnimator queued = creator.buildMultiplePopUpAndBackAnimator(new View(context), 1);
        AnimationExecutor executor = new AnimationExecutor("test", null);
        // Forced scheduling queues the second animator behind the first, so queued is not playing
        // yet.
        executor.scheduleAnimationForce(all);
        executor.scheduleAnimationForce(queued);
        assertFalse(queued.isPlaying());

        // All three children end at once inside cancel, and the queued pop-up starts at once; it
        // then ends within the next second without any child ending again.
        assertTrue(executor.cancel());
        assertEquals("[child0, child1, child2]", events.toString());
        assertTrue(queued.isPlaying());
        idle(1000);
        assertEquals("[child0, child1, child2]", events.toString());
        assertFalse(queued.isPlaying());
    }

    @Test
    public void countDownTicksOnTheMainThreadAndEnds() throws InterruptedException {
        TextView field = new TextView(context);
        final ArrayList<String> shown = new ArrayList<>();
        final ArrayList<Thread> threads = new ArrayList<>();
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
                threads.add(Thread.currentThread());
            }
        });
        AbstractAnimator write = creator.buildWriteIntoFieldAnimator(field, "abc");
        int[] ends = countEnds(write);

        write.play();
        runToEnd(write);

        // Each setText reaches the watcher: two empty writes, one per letter, then the full text
        // once more at the end.
        assertEquals("[, , a, ab, abc, abc]", shown.toString());
        assertEquals(1, ends[0]);
        // The ticks are timed on the Timer thread, yet every text change must have run on the main
        // looper's thread.
        for (Thread thread : threads) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }
}
