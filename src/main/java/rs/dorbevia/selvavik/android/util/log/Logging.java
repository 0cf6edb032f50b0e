package rs.dorbevia.selvavik.android.util.log;

import android.util.Log;

/**
 * A simple class that wraps logging (LogCat) and prepares for easy management
 *
 */
public class Logging {

    /**
     * Logs a debug message; subclasses may override to disable logging
     *
     * @param tag
     * @param message
     */
    public void logDebug(String tag, String message) {
        // Tag and message go straight to LogCat; DummyLogging overrides both methods so nothing is
        // written.
        Log.d(tag, message);
    }

    /**
     * Logs a verbose message; subclasses may override to disable logging
     * 
     * @param tag
     * @param message
     */
    public void logVerbose(String tag, String message) {
        Log.v(tag, message);
    }
}
