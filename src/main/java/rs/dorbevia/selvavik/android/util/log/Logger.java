/*
 * Hands out one Logging, created when the class loads, so every caller shares the same instance.
 */
package rs.dorbevia.selvavik.android.util.log;

/**
 * The app-wide logging entry point. It defaults to DummyLogging, so nothing is written; a
 * Logging here would send the messages to LogCat.
 */
public class Logger {

    private static final Logging instance = new DummyLogging();

    public static Logging getInstance() {
        return instance;
    }
}
