/*
 * Contract for fanning ServerEvents out to MessageListenerIF subscribers, covering registration,
 * removal, clearing and dispatch.
 */
package rs.dorbevia.selvavik.android.communication;

import rs.selvavik.communication.message.ServerEvent;

public interface MessageDispatcherIF {
	public void registerListener(MessageListenerIF listener);
	public void unregisterListener(MessageListenerIF listener);
	public void unregisterAllListener();

	public void dispatchMassage(ServerEvent event);
}
