/*
 * Wraps a single Cycle, which stays null until it is set.
 */
package rs.selvavik.player.history.message;

public class LeagueHistory {

	public Cycle cycle;

	public LeagueHistory() {
	}

}
