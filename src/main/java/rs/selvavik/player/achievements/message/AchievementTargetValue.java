/*
 * Pairs an achievement id and a level with an int value.
 */
package rs.selvavik.player.achievements.message;

public class AchievementTargetValue {

	public int id;
	public int level;
	public int value;

	public AchievementTargetValue() {
	}

}
