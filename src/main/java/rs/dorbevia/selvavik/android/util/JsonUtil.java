/*
 * Fetches a JSON object over HTTP with the standard HttpURLConnection and org.json. The single
 * static method opens the connection, checks the status, reads the whole body into memory, parses
 * it, and disconnects in every case.
 */
package rs.dorbevia.selvavik.android.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtil {

    /**
     * Applies separately to connecting and to each read, so reading a slow body can take longer
     * than 5 s in total.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * GETs url and parses the body as a JSON object. Gives null for an answer other than 200 or a
     * body that is not a JSON object; a connection failure or timeout throws. Blocks: call it off
     * the main thread.
     */
    public static JSONObject getJson(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // getResponseCode sends the request; any code but 200, other 2xx codes included, gives
            // null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            // Reads until the end of the stream and keeps every byte before decoding, so a
            // multi-byte UTF-8 character split across two reads still decodes whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (JSONException e) {
            return null;
        } finally {
            // Runs on every return and throw, the null returns included.
            connection.disconnect();
        }
    }
}
