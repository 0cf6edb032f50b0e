/*
 * Client action pairing an answer string with an int position, both set only by the two-argument
 * constructor.
 */
package rs.selvavik.games.association.message;

import rs.selvavik.communication.message.PlayerAction;

public class SolutionProvided extends PlayerAction {

	public int position;
	public String answer;

	public SolutionProvided() {
	}

	public SolutionProvided(int position, String answer) {
		this.position = position;
		this.answer = answer;
	}

}
