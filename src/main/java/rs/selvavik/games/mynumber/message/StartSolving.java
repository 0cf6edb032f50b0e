/*
 * Server event with a target number, four digits and two offers, all ints defaulting to 0.
 */
package rs.selvavik.games.mynumber.message;

import rs.selvavik.communication.message.ServerEvent;

public class StartSolving extends ServerEvent {

	public int targetNumber;
	public int digit1;
	public int digit2;
	public int digit3;
	public int digit4;
	public int offer1;
	public int offer2;

	public StartSolving() {
	}

}
