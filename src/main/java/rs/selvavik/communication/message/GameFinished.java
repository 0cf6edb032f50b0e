/*
 * Client action with no fields; sending the type alone is the signal.
 */
package rs.selvavik.communication.message;

/**
 * Sent by a game controller when the finalization of its game has ended.
 */
public class GameFinished extends PlayerAction {

	public GameFinished() {
	}

}
