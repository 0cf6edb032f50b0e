/*
 * Keeps a set of subscribers in a concurrent queue and pushes each event to all of them in
 * registration order.
 */
package rs.dorbevia.selvavik.android.communication;

import java.util.concurrent.ConcurrentLinkedQueue;

import rs.selvavik.communication.message.ServerEvent;

/**
 * Thread safe class for dispatching messages to all registered listeners.
 */
public class MessageDispatcher {

	protected ConcurrentLinkedQueue<MessageListenerIF> listeners = new ConcurrentLinkedQueue<>();

	public final void registerListener(MessageListenerIF listener) {
		// Removing first keeps one entry per listener, so registering twice moves it to the end.
		listeners.remove(listener);
		listeners.add(listener);
	}

	public final void unregisterListener(MessageListenerIF listener) {
		listeners.remove(listener);
	}

	public final void unregisterAllListener() {
		listeners.clear();
	}

	public final boolean isRegistered(MessageListenerIF fake) {
		return listeners.contains(fake);
	}

	protected void dispatchMassage(ServerEvent event) {
		// The queue's iterator is weakly consistent, so changes made during a dispatch may or may
		// not be seen.
		for (MessageListenerIF listener : listeners) {
			listener.pushEvent(event);
		}
	}
}
