/*
 * Sends client-side messages to ACRA as silent reports. error, warning and info each wrap the text
 * in their own inner exception type, so reports can be told apart by class, and all three pass
 * through log.
 */
package rs.dorbevia.selvavik.android;

import org.acra.ACRA;

public class ClientLogger {

    public void error(String msg) {
        log(new ErrorException(msg));
    }

    public void warning(String msg) {
        log(new WarningException(msg));
    }

    public class WarningException extends Exception {
        private static final long serialVersionUID = 1L;

        public WarningException(String error) {
            super(error);
        }
    }

    public class ErrorException extends Exception {
        private static final long serialVersionUID = 1L;

        public ErrorException(String error) {
            super(error);
        }
    }

    public void info(String msg) {
        log(new InfoException(msg));
    }

    public class InfoException extends Exception {
        private static final long serialVersionUID = 1L;

        public InfoException(String error) {
            super(error);
        }
    }

    /**
     * Hands the exception to ACRA's silent reporting path, so the app keeps running. The exception
     * is only created to carry the message and its stack, and is never thrown.
     */
    public void log(Exception exception) {
        ACRA.getErrorReporter().handleSilentException(exception);
    }

}
