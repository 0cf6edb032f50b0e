/*
 * A server event carrying one question text; the empty constructor leaves it null.
 */
package rs.selvavik.games.pairs.message;

import rs.selvavik.communication.message.ServerEvent;

public class PairsGameQuestion extends ServerEvent {
	public String question;

	public PairsGameQuestion() {
		
	}
	public PairsGameQuestion(String question) {
		this.question = question;
	}
}
