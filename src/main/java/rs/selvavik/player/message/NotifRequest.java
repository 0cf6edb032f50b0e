/*
 * Client action without fields; receiving its type is the request.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class NotifRequest extends PlayerAction {

	public NotifRequest() {
	}

}
