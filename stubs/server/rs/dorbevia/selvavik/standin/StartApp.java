// Stand-in for the game server: runs the app against it under Robolectric for stubs/start.
package rs.dorbevia.selvavik.standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.gui.LoadingActivity;

/**
 * Starts the stand-in server, launches LoadingActivity as a launcher tap would (the Application
 * comes from the manifest), runs the main looper for START_SECONDS (system property start.seconds,
 * default 10) of looper time, following each newly started activity, then saves the window to
 * target/screen.png and prints the activity in front. Run by stubs/start; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int seconds = Integer.parseInt(System.getProperty("start.seconds", System.getenv().getOrDefault("START_SECONDS", "10")));
        StandInServer server = new StandInServer();
        server.start();
        try {
            // skips the IP lookup
            new UserPreferences(RuntimeEnvironment.getApplication()).setClientCountryCode("RS");
            ActivityController<? extends Activity> front = Robolectric.buildActivity(LoadingActivity.class).setup();
            for (int i = 0; i < seconds * 10; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                Intent next = shadowOf(front.get()).getNextStartedActivity();
                if (next != null) {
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

            View window = front.get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Activity in front: " + front.get().getClass().getName());
        } finally {
            server.stop();
        }
    }
}
