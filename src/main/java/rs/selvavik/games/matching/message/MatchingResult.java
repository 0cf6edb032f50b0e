/*
 * Points update that also tells whether the answer was correct and its index.
 */
package rs.selvavik.games.matching.message;

import rs.selvavik.communication.message.PointsUpdate;

public class MatchingResult extends PointsUpdate {

	public boolean correct;
	public int answerIndex;

	public MatchingResult() {
	}

}
