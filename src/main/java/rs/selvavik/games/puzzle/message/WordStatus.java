/*
 * A server event reporting a checked word and whether its result code was FOUND.
 */
package rs.selvavik.games.puzzle.message;

import rs.selvavik.communication.message.ServerEvent;

public class WordStatus extends ServerEvent {

	public int[] word;
	public static int INVALID_LETTERS = 1;
	public static int NOT_FOUND = 2;
	public static int FOUND = 0;
	public boolean isCorrect;
	public WordStatus()
	{
		word = null;
		isCorrect = false;
	}
	
    public WordStatus(int[] word, int[] letters, int result) 
    {
    	this.word = word;
		// Both NOT_FOUND and INVALID_LETTERS set isCorrect to false; only FOUND makes it true.
		isCorrect = result == FOUND;
		
    }
}
