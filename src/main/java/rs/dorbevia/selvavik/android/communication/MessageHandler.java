/*
 * Typed callback that MessageListener invokes with an event of its registered class.
 */
package rs.dorbevia.selvavik.android.communication;

public abstract class MessageHandler<T> {

	protected MessageHandler() { }
	
	public abstract void onMessage(T msg);
}
