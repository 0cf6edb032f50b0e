/*
 * Client action with no payload; sending its type is the request.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class CancelPlayRandom extends PlayerAction {

	public CancelPlayRandom() {
	}

}
