/*
 * Runs onTimeout when timeout is called, unless cancel came first; cancel disables it for good and
 * calls onCancel.
 */
package rs.dorbevia.selvavik.android;

public abstract class TimeoutHandlerIF {
    private boolean active = true;

    public void timeout() {
        if (!active) {
            return;
        }
        onTimeout();
    }

    public void cancel() {
        active = false;

        onCancel();
    }

    public void onCancel() {
    }

    public abstract void onTimeout();
}
