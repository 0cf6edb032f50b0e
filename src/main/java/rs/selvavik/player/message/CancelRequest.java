/*
 * Client action naming, by long id, the invited player to cancel.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class CancelRequest extends PlayerAction {

	public long invitedPlayerId;

	public CancelRequest() {
	}

}
