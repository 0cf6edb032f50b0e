/*
 * Score update that sets only the two current totals, so both last-points fields stay 0.
 */
package rs.selvavik.communication.message;

public class Score extends PointsUpdate {

	public Score() {

	}

	public Score(int myPoints, int opponentPoints) {
		super();
		this.myPoints = myPoints;
		this.opponentPoints = opponentPoints;
	}

}
