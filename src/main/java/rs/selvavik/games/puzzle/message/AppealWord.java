/*
 * A player action carrying a word a player submits; the empty constructor leaves it null.
 */
package rs.selvavik.games.puzzle.message;

import rs.selvavik.communication.message.PlayerAction;

public class AppealWord extends PlayerAction {

	public String word;
	
	public AppealWord (String word){
		this.word = word;
	}
	
	public AppealWord(){
		
	}
}
