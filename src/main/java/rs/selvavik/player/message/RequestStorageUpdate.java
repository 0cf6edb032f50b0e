/*
 * Client action with no fields; the type alone asks.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class RequestStorageUpdate extends PlayerAction {

	public RequestStorageUpdate() {
	}

}
