/*
 * Client action with no payload; only its type matters.
 */
package rs.selvavik.games.puzzle.message;

import rs.selvavik.communication.message.PlayerAction;

public class ChooseLetters extends PlayerAction {

	public ChooseLetters() {
	}

}
