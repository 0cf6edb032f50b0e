/*
 * A server event carrying the letter codes to solve with; the empty constructor leaves them null.
 */
package rs.selvavik.games.puzzle.message;

import rs.selvavik.communication.message.ServerEvent;

public class StartSolving extends ServerEvent {
	public int[] letters;
	
	public StartSolving()
	{
		letters = null;
	}
	
	public StartSolving(int[] letters)
	{
		this.letters = letters;
	}
}
