/*
 * Sink that receives each ServerEvent pushed by dispatchers and controllers.
 */
package rs.dorbevia.selvavik.android.communication;

import rs.selvavik.communication.message.ServerEvent;

public interface MessageListenerIF {
	void pushEvent(ServerEvent event);
}
