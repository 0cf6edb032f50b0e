/*
 * A player action that pairs a question index with the chosen response index.
 */
package rs.selvavik.games.pairs.message;

import rs.selvavik.communication.message.PlayerAction;

public class PairsAnswer extends PlayerAction {
	public int questionIndex;
	public int responseIndex;
	
	public PairsAnswer()
	{
	}
	/**
	 * Takes the response index first and the question index second, the reverse of the field
	 * order.
	 */
	public PairsAnswer(int responseIndex, int questionIndex) {
		this.questionIndex = questionIndex;
		this.responseIndex = responseIndex;
	}
}
