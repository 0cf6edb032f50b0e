/*
 * Client action answering the question at questionIndex with answerIndex. The empty constructor
 * leaves answerIndex 0, so "no answer" must be set to -1 explicitly.
 */
package rs.selvavik.games.matching.message;

import rs.selvavik.communication.message.PlayerAction;

/**
 * An answerIndex of -1 means no answer was given.
 */
public class MatchingResponse extends PlayerAction {

	public int questionIndex;
	public int answerIndex;

	public MatchingResponse() {
	}

	public MatchingResponse(int questionIndex, int answerIndex) {
		this.questionIndex = questionIndex;
		this.answerIndex = answerIndex;
	}

}
