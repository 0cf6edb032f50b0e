/*
 * Server event without payload; the type carries the meaning.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class OpponentResumedGame extends ServerEvent {

	public OpponentResumedGame() {
	}

}
