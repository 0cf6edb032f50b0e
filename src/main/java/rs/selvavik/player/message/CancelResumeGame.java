/*
 * Client action with no fields; its type is the whole message.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class CancelResumeGame extends PlayerAction {

	public CancelResumeGame() {
	}

}
