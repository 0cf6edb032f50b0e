/*
 * Server event with sequence start info and an int estimatedFinish, defaulting to null and 0.
 */
package rs.selvavik.communication.message;

import rs.selvavik.player.message.GameSequenceStarted;

/**
 * A game sequence the player can resume; gameInfo is null when there is none.
 */
public class GameAvailable extends ServerEvent {

	public GameSequenceStarted gameInfo;
	public int estimatedFinish;

	public GameAvailable() {
	}

}
