package rs.selvavik.games.pairs.message;

import rs.selvavik.communication.message.PointsUpdate;

/**
 * A points update reporting how one pairs answer was judged. It holds the chosen and correct
 * answer indices and a try count. Two strings, valueA and valueB, sit alongside them.
 */
public class PairsResult extends PointsUpdate {
	public boolean isCorrect;
	public int id;
	public int numOfTries;
	public int answerIndex;
	public int correctAnswerIndex;
	public String valueA;
	public String valueB;
	
	public PairsResult()
	{
	}
	/**
	 * Leaves valueA and valueB null; callers set them afterwards if they need them.
	 */
	public PairsResult(boolean correct, int id, int answerIndex, int numOfTries, int correctAnswerIndex) {
		this.isCorrect = correct;
		this.id = id;
		this.answerIndex = answerIndex;
		this.numOfTries = numOfTries;
		this.correctAnswerIndex = correctAnswerIndex;
	}
}
