/*
 * Client action with no payload; its type alone is sent.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class NewsRequest extends PlayerAction {

	public NewsRequest() {
	}

}
