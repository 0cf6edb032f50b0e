/*
 * Client action without payload; only its type is sent.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class RequestPlayerInfo extends PlayerAction {

	public RequestPlayerInfo() {
	}

}
