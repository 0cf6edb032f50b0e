/*
 * Abstract layer over Message that the client's action types extend.
 */
package rs.selvavik.communication.message;

/**
 * Base class for client messages, sent from a controller to the server.
 */
public abstract class PlayerAction extends Message {

	public PlayerAction() {
	}

}
