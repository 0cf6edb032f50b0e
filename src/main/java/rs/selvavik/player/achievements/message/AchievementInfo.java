/*
 * Server event listing achievements in a list that starts empty.
 */
package rs.selvavik.player.achievements.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class AchievementInfo extends ServerEvent {

	public ArrayList<Achievement> achievements = new ArrayList<Achievement>();

	public AchievementInfo() {
	}

}
