/*
 * Server event carrying a word as an int array.
 */
package rs.selvavik.games.puzzle.message;

import rs.selvavik.communication.message.ServerEvent;

public class SolutionAck extends ServerEvent {

	public int[] word;

	public SolutionAck() {
	}

}
