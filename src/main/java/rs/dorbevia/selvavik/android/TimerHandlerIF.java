/*
 * Adds a per-tick callback, given milliseconds, to the cancellable timeout handler.
 */
package rs.dorbevia.selvavik.android;

public abstract class TimerHandlerIF extends TimeoutHandlerIF {
    public abstract void onTick(long millis);
}
