/*
 * Client action with an answer index and the milliseconds elapsed. The one-argument constructor
 * leaves the elapsed time at 0.
 */
package rs.selvavik.games.quiz.message;

import rs.selvavik.communication.message.PlayerAction;

public class Answer extends PlayerAction {

	public int answerIndex;
	public long millisecondsElapsed;

	public Answer() {
	}

	public Answer(int answerIndex) {
		this.answerIndex = answerIndex;
	}

	public Answer(int answerIndex, long millisecondsElapsed) {
		this.answerIndex = answerIndex;
		this.millisecondsElapsed = millisecondsElapsed;
	}

}
