/*
 * Data for one achievement with completion and award flags, readable through public fields or the
 * two getters.
 */
package rs.selvavik.player.achievements.message;

/**
 * The id is cycleId * 100 plus the achievement number; level runs 0 to 4.
 */
public class Achievement {

	public int id;
	public int level;
	public boolean completed;
	public boolean awarded;

	public Achievement() {
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isAwarded() {
		return awarded;
	}

}
