/*
 * A server event carrying the correct combination; the empty constructor leaves it null.
 */
package rs.selvavik.games.combinations.message;

import rs.selvavik.communication.message.ServerEvent;

public class CombinationsStatus extends ServerEvent {
	public int []correctCombination;

	public CombinationsStatus()
	{
		
	}
	
	public CombinationsStatus(int[] correctCombination) {
		this.correctCombination = correctCombination;
	}
	
}
