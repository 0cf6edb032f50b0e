/*
 * Routes each ServerEvent to the one MessageHandler registered for its runtime class; events with
 * no matching handler are silently ignored.
 */
package rs.dorbevia.selvavik.android.communication;

import java.util.Hashtable;

import rs.selvavik.communication.message.ServerEvent;

public class MessageListener implements MessageListenerIF {

	protected Hashtable<Class<? extends ServerEvent>, MessageHandler<?>> handlers = new Hashtable<Class<? extends ServerEvent>, MessageHandler<?>>();

	public final void registerHandler(Class<? extends ServerEvent> clazz, MessageHandler<?> handler) {
		
		// Only one handler per class; a second registration throws instead of replacing it.
		if (handlers.containsKey(clazz))
			throw new IllegalArgumentException("Handler for the message " + clazz + "is already registerd");
			
		handlers.put(clazz, handler);
	}
	
	protected MessageHandler<?> loadHandler(ServerEvent event) {
		// The lookup uses the exact runtime class, so a handler registered for a superclass never
		// receives subclass events.
		return handlers.get(event.getClass());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void pushEvent(ServerEvent event) {
		
		MessageHandler<?> handler = loadHandler(event);
		if (handler == null)
			return;
		
		((MessageHandler<ServerEvent>) handler).onMessage(event);
	}
	
	public void clearHandlers() {
		handlers.clear();
	}
}
