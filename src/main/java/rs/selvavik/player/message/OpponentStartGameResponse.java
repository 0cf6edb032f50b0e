/*
 * Server event with the opponent's response code; the empty constructor leaves it 0, not the
 * accepted value.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

/**
 * response 1 means the opponent accepted (StartGameResponse.ACCEPTED).
 */
public class OpponentStartGameResponse extends ServerEvent {

	public int response;

	public OpponentStartGameResponse() {
	}

}
