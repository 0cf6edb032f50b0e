/*
 * Client action holding a word as an int array, stored without copying.
 */
package rs.selvavik.games.puzzle.message;

import rs.selvavik.communication.message.PlayerAction;

public class CheckWord extends PlayerAction {

	public int[] word;

	public CheckWord() {
	}

	public CheckWord(int[] word) {
		this.word = word;
	}

}
