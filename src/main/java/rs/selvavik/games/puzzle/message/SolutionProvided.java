/*
 * Client action submitting a word as ints; the constructor keeps the array it is given.
 */
package rs.selvavik.games.puzzle.message;

import rs.selvavik.communication.message.PlayerAction;

public class SolutionProvided extends PlayerAction {

	public int[] word;

	public SolutionProvided() {
	}

	public SolutionProvided(int[] word) {
		this.word = word;
	}

}
