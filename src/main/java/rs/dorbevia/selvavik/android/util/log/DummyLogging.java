package rs.dorbevia.selvavik.android.util.log;

/**
 * This class is to be used for LogCat tools to be called but in the way to default to not used
 * Logging.
 * 
 */
public class DummyLogging extends Logging {

    /** {@inheritDoc} */
    @Override
    public void logDebug(String tag, String message) {
        // Nothing to do here!
    }

    /** {@inheritDoc} */
    @Override
    public void logVerbose(String tag, String message) {
        // Nothing to do here!
    }
}
