/*
 * Base for controllers that both send player actions to the server and receive server events. Each
 * event first reaches the controller's own typed handlers, which are registered through
 * registerHandler in MessageListener, and then fans out to every subscriber registered through
 * MessageDispatcher. Outgoing actions are stamped with the controller id and passed to the
 * MessageTransaporter, which must be set first.
 */
package rs.dorbevia.selvavik.android.communication;

import android.util.Log;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.MessageTransaporter;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.communication.message.ServerEvent;

public abstract class Controller implements MessageListenerIF {

	/**
	 * Dispatcher for all subscribers.
	 */
	protected MessageDispatcher dispatcher = new MessageDispatcher();

	protected MessageListener listener = new MessageListener();

	protected ApplicationService application;

	protected MessageTransaporter transporter;

	protected String id;
	
	/**
	 * buildController runs inside this constructor, before any subclass field initializers, so
	 * subclass fields are still at their defaults there; the base dispatcher and listener are
	 * already built, so registerHandler works.
	 */
	public Controller(String id) {
		this.id = id;
		buildController();
	}
	
	public abstract void buildController();

	public void finalizeController(){

	}

	public final void registerListener(MessageListenerIF listener) {
		dispatcher.registerListener(listener);
	}

	public final void unregisterListener(MessageListenerIF listener) {
		dispatcher.unregisterListener(listener);
	}

	public final boolean isRegisteredListener(MessageListenerIF fake) {
		return dispatcher.isRegistered(fake);
	}

	public void setMessageTransporter(MessageTransaporter transporter) {
		this.transporter = transporter;
	}

	public String getId() {
		return id;
	}

	/**
	 * The id is stamped even when no transporter is set; without one the action is logged and
	 * dropped.
	 */
	public final void sendMessage(PlayerAction message) {
		message.setControllerId(id);

		if (transporter == null) {
			Log.e("Controller", "message transporter is not configures for controller:" + getClass().getCanonicalName());
			return;
		}

		transporter.sendMessageFromClientToServer(message);
	}

	protected final void registerHandler(Class<? extends ServerEvent> clazz, MessageHandler<?> handler) {
		listener.registerHandler(clazz, handler);
	}

	public void setApplicationService(ApplicationService application) {
		this.application = application;
	}

	protected ApplicationService getApp() {
		return application;
	}

	@Override
	public void pushEvent(ServerEvent event) {

		// Own handlers run before subscribers; an exception from either is logged and swallowed,
		// and if a handler throws, the subscribers are skipped for that event.
		try {
			listener.pushEvent(event);
			dispatcher.dispatchMassage(event);
		} catch (Exception e) {
			Log.e("Controller", "error sending message to server", e);
		}

	}
}
