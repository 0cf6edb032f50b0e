/*
 * Client action with no fields; the type is the request.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class LoadRangList extends PlayerAction {

	public LoadRangList() {
	}

}
