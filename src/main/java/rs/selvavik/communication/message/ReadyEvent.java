/*
 * Client action with no payload, so sending the object is the whole message.
 */
package rs.selvavik.communication.message;

/**
 * Tells the server that the sending controller is ready for its data.
 */
public class ReadyEvent extends PlayerAction {

	public ReadyEvent() {
	}

}
