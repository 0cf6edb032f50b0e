/*
 * Drives the app end to end under Robolectric. The field front always holds the controller of the
 * activity in front, and view, shows, click and tapInDialog all read that activity. A test must
 * call launch before any of them, because front starts null. Time moves only through run and
 * until: both call step, which advances 100 ms of looper time, sleeps 20 ms of real time and swaps
 * in any activity just started.
 */
package rs.dorbevia.selvavik.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.GraphRequest;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.standin.StandInServer;

/**
 * Test helper: runs the app from LoadingActivity against the in-process stand-in server, idling
 * the paused main looper and following each activity the app starts, as a launcher would. As a
 * rule of a test class it starts the server before each test and closes the app and the server
 * after it (the app's connection and timers end too, or they would reconnect to the next test's server).
 */
public class AppDriver implements TestRule {

    /**
     * Public so tests can change its accounts and settings, stop it, or read what it received. A
     * new server is made for every test.
     */
    public StandInServer server;
    private ActivityController<? extends Activity> front;

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // Started before the test body runs, so a test can configure it before calling
                // launch.
                server = new StandInServer();
                server.start();
                // skips the IP lookup
                new UserPreferences(RuntimeEnvironment.getApplication()).setClientCountryCode("RS");
                // close runs whether the test passes or fails.
                try {
                    base.evaluate();
                } finally {
                    close();
                }
            }
        };
    }

    public AppDriver launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
    }

    public AppDriver launch(Intent intent) {
        // setup drives the new activity through create, start and resume, and the given intent is
        // the one it reads.
        front = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
        return this;
    }

    /**
     * The Application object is cast, so the app's application class must be an
     * ApplicationService.
     */
    public ApplicationService app() {
        return (ApplicationService) RuntimeEnvironment.getApplication();
    }

    public Activity front() {
        return front.get();
    }

    /** Runs the main looper for the given looper time, following started activities. */
    public void run(long millis) throws Exception {
        // Counts in 100 ms steps: run(250) makes steps at t 0, 100 and 200, which is 300 ms of
        // looper time.
        for (long t = 0; t < millis; t += 100) {
            step();
        }
    }

    /** Runs the main looper until the condition holds, failing after the given looper seconds. */
    public void until(String what, BooleanSupplier condition, int seconds) throws Exception {
        // The condition is checked before each step, so one that already holds costs no time.
        // Twenty seconds means 200 steps, each also sleeping 20 ms of real time.
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            step();
        }
        fail("not reached: " + what);
    }

    public void until(String what, BooleanSupplier condition) throws Exception {
        until(what, condition, 20);
    }

    /**
     * The return type is inferred at the call, so expecting the wrong view class fails with a
     * ClassCastException there.
     */
    public <T extends View> T view(int id) {
        return front.get().findViewById(id);
    }

    public boolean shows(int id) {
        View view = view(id);
        // isShown also requires every ancestor to be visible and the view to be attached.
        return view != null && view.isShown();
    }

    /** The first view with that id that is shown (dialogs closing may still hold one). */
    public View shown(int id) {
        return find(front.get().getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        // Depth first in child order, with a parent checked before its children, so the first
        // shown match in that order wins.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each view lies inside the window and none on another. */
    public void assertNoneCovers(int... ids) {
        // Each view must lie fully inside the decor view's screen rectangle. Each pair is compared
        // once: for ids a, b and c the pairs are a-b, a-c and b-c.
        Rect window = bounds(front.get().getWindow().getDecorView());
        for (int i = 0; i < ids.length; i++) {
            assertTrue(name(ids[i]) + " cut", window.contains(bounds(view(ids[i]))));
            for (int j = i + 1; j < ids.length; j++) {
                // Rect.intersects needs a shared area of positive size, so views that only touch
                // at an edge pass.
                assertFalse(name(ids[i]) + " covers " + name(ids[j]), Rect.intersects(bounds(view(ids[i])), bounds(view(ids[j]))));
            }
        }
    }

    /** The view's rectangle on the screen. */
    public static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Right and bottom are exclusive edges, so a view 100 wide at x 20 spans 20 up to 120.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * The id's entry name, for readable failure messages.
     */
    private String name(int id) {
        return front.get().getResources().getResourceEntryName(id);
    }

    public void click(int id) {
        View view = view(id);
        // fail throws, so performClick runs only when the view exists.
        if (view == null) {
            fail("no view " + front.get().getResources().getResourceEntryName(id));
        }
        view.performClick();
    }

    /** Signs in as a guest and waits for the lobby. */
    public AppDriver guestToLobby() throws Exception {
        // Waits only for the guest button; facebookToLobby also waits for the intro container to
        // hide.
        until("login buttons", () -> shows(R.id.third_login_btn));
        click(R.id.third_login_btn);
        toLobby();
        return this;
    }

    /** Signs in with Facebook, whose friends have those ids, and waits for the lobby. */
    public AppDriver facebookToLobby(String... friends) throws Exception {
        // The friend list is static; close resets it with no ids, so friends set here last for one
        // test only.
        GraphRequest.setFriends(friends);
        until("login buttons", () -> !shows(R.id.dorbevia_container) && shows(R.id.login_facebook_btn));
        click(R.id.login_facebook_btn);
        toLobby();
        return this;
    }

    /** Waits for the lobby with its play button. */
    public void toLobby() throws Exception {
        // Allows 30 looper seconds, more than the 20 used by default.
        until("lobby", () -> front() instanceof rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity
                && shows(R.id.start_game_btn), 30);
    }

    /**
     * Order matters: the old activity is paused before the new one is set up and stopped after it,
     * as on a device. The old one is destroyed only if it is finishing; otherwise it stays stopped
     * behind the new one.
     */
    private void step() throws Exception {
        // Runs every task due on the main looper within the next 100 ms of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Gives other threads real time to run and post work to the main looper before the next
        // check.
        Thread.sleep(20);
        // At most one started activity is followed per step. Intents without a component, such as
        // an implicit view intent, are left for the test to read.
        Intent next = shadowOf(front.get()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // The named class must be an Activity on the test classpath, or forName or asSubclass
            // throws.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            front.pause();
            ActivityController<? extends Activity> previous = front;
            front = Robolectric.buildActivity(type, next).setup();
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
    }

    /** Taps a view of the dialog in front, once it shows. */
    public void tapInDialog(int id) throws Exception {
        // The front activity is captured once and must be a BaseActivity, so a change of front
        // while waiting is not followed.
        BaseActivity activity = (BaseActivity) front();
        until("dialog with " + activity.getResources().getResourceEntryName(id), () -> activity.activeDialog != null
                && activity.activeDialog.getContentHolder().findViewById(id) != null
                && activity.activeDialog.getContentHolder().findViewById(id).isShown());
        activity.activeDialog.getContentHolder().findViewById(id).performClick();
    }

    private void close() throws Exception {
        // The app is released first, while its server is still running; then the server stops and
        // the friend list is cleared.
        app().releaseResources();
        server.stop();
        GraphRequest.setFriends();
    }
}
