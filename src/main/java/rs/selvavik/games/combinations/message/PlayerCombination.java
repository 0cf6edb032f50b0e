/*
 * A player action carrying a guessed combination. The state reads its first four entries when it
 * scores the guess.
 */
package rs.selvavik.games.combinations.message;

import rs.selvavik.communication.message.PlayerAction;

public class PlayerCombination extends PlayerAction {

	public int [] answer;
	
	public PlayerCombination(int[] answer ) {
		this.answer = answer;
	}
	
	public PlayerCombination()
	{
		
	}
}
