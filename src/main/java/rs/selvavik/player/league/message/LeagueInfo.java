/*
 * Holds a rank, readable directly or through getRank.
 */
package rs.selvavik.player.league.message;

public class LeagueInfo {

	public int rank;

	public LeagueInfo() {
	}

	public int getRank() {
		return rank;
	}

}
