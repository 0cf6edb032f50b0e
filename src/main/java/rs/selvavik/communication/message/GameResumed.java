/*
 * Server event whose single field holds the end result of a game sequence.
 */
package rs.selvavik.communication.message;

import rs.selvavik.player.message.GameSequenceFinished;

/**
 * endStatus stays null while the resumed sequence is still running.
 */
public class GameResumed extends ServerEvent {

	public GameSequenceFinished endStatus;

	public GameResumed() {
	}

}
