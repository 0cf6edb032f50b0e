/*
 * Server event carrying the current points for the player and the opponent, plus each side's last
 * points.
 */
package rs.selvavik.communication.message;

public class PointsUpdate extends ServerEvent {
	public int myPoints= 0;
	public int opponentPoints = 0;
	public int myLastPoints = 0;
	public int opponentLastPoints = 0;
	
	public PointsUpdate(int myPoints, int opponentPoints, int myLastPoints, int opponentLastPoints) {
	
		this.myPoints = myPoints;
		this.opponentPoints = opponentPoints;
		this.myLastPoints = myLastPoints;
		this.opponentLastPoints = opponentLastPoints;
	}

	/**
	 * Leaves all four counts at their default of 0.
	 */
	public PointsUpdate() {
			
	}

}
