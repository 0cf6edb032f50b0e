/*
 * Client action with no fields; its type is the request.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class RaitingListRequest extends PlayerAction {

	public RaitingListRequest() {
	}

}
