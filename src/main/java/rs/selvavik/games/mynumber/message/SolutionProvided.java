/*
 * Client action carrying the solution as one string, null from the empty constructor.
 */
package rs.selvavik.games.mynumber.message;

import rs.selvavik.communication.message.PlayerAction;

public class SolutionProvided extends PlayerAction {

	public String solution;

	public SolutionProvided() {
	}

	public SolutionProvided(String solution) {
		this.solution = solution;
	}

}
