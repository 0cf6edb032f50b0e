/*
 * Client action without payload; its type alone is sent.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class GameReadyToStart extends PlayerAction {

	public GameReadyToStart() {
	}

}
