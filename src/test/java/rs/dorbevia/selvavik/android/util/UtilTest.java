/*
 * Runs JsonUtil.getJson against a real HttpServer on loopback and feeds OnSwipeTouchListener
 * synthetic MotionEvents, with Robolectric providing the android classes. Each test gets its own
 * server from @Before, which @After stops, and base holds the URL prefix for the port that server
 * bound. /settings answers 200 with a fixed JSON object and /missing answers 404 with no body.
 * Together with a closed port, these cover a parsed reply, a failed status and a refused
 * connection.
 */
package rs.dorbevia.selvavik.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/settings", exchange -> {
            byte[] body = "{\"maintaining\":false,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // A positive length sets the Content-Length, which must equal the bytes written below.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes at once without waiting for open exchanges, so the port is free
        // before the next test starts its server.
        server.stop(0);
    }

    @Test
    public void getJsonReadsTheObject() throws Exception {
        JSONObject json = JsonUtil.getJson(base + "/settings");
        assertEquals("ok", json.getString("message"));
        assertFalse(json.getBoolean("maintaining"));
    }

    @Test
    public void getJsonGivesNullForAFailedRequest() throws Exception {
        assertNull(JsonUtil.getJson(base + "/missing"));
    }

    @Test(expected = IOException.class)
    public void getJsonThrowsWhenNothingListens() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port number with no listener, so the
        // connect below is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        JsonUtil.getJson("http://127.0.0.1:" + port + "/settings");
    }

    /** Feeds a down at fromX, a move and an up at toX, 50 ms apart, as LobbyView's interception does. */
    private static boolean[] touch(OnSwipeTouchListener listener, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        View view = new View(RuntimeEnvironment.getApplication());
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The move falls halfway, so a swipe from 600 to 100 gives 350.
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        boolean[] results = new boolean[3];
        for (int i = 0; i < 3; i++) {
            // Event times step 0, 50 and 100 ms from the shared down time; y stays 300 and the
            // meta state 0.
            MotionEvent event = MotionEvent.obtain(down, down + 50 * i, actions[i], xs[i], 300, 0);
            results[i] = listener.onTouch(view, event);
            event.recycle();
        }
        return results;
    }

    @Test
    public void aSwipeIsClaimedButATapIsNot() {
        Context context = RuntimeEnvironment.getApplication();
        final StringBuilder swipes = new StringBuilder();
        OnSwipeTouchListener listener = new OnSwipeTouchListener(context) {
            @Override
            public void onSwipeLeft() {
                swipes.append("left ");
            }

            @Override
            public void onSwipeRight() {
                swipes.append("right ");
            }
        };

        // 500 px to the left in 100 ms: the down and the move are not claimed, and only the up
        // returns true.
        boolean[] swipe = touch(listener, 600, 100);
        assertFalse(swipe[0]);
        assertFalse(swipe[1]);
        assertTrue(swipe[2]);

        // With no movement, nothing is claimed and no callback runs, so swipes still holds only
        // the one left.
        boolean[] tap = touch(listener, 300, 300);
        assertFalse(tap[0] || tap[1] || tap[2]);
        assertEquals("left ", swipes.toString());
    }
}
