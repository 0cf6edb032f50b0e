/*
 * Server event with no fields; only its type is read.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class OpponentLeftGame extends ServerEvent {

	public OpponentLeftGame() {
	}

}
