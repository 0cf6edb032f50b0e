// The start run by stubs/start (not a stand-in for the server): runs the app under Robolectric against the stand-in game server.
package rs.dorbevia.selvavik.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import rs.dorbevia.selvavik.android.AppDriver;

/**
 * Starts the stand-in server, launches LoadingActivity as a launcher tap would (the Application
 * comes from the manifest), runs the main looper for START_SECONDS (system property start.seconds,
 * default 10) of looper time, following each newly started activity, then saves the window to
 * target/screen.png and prints the activity in front. Run by stubs/start; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void start() throws Exception {
        int seconds = Integer.parseInt(System.getProperty("start.seconds", System.getenv().getOrDefault("START_SECONDS", "10")));
        driver.launch().run(seconds * 1000L);

        View window = driver.front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity in front: " + driver.front().getClass().getName());
    }
}
