/*
 * Server event carrying the rewards granted for one level of one achievement.
 */
package rs.selvavik.player.achievements.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.reward.message.Reward;

public class AchievementReward extends ServerEvent {

    public ArrayList<Reward> awards = new ArrayList<Reward>();
    public int achievementId;
    public int level;

    public AchievementReward() {
        super();
    }
    /**
     * Stores the given list reference in place of the initial empty list, so a null argument
     * leaves awards null.
     */
    public AchievementReward(int achievementId, int level, ArrayList<Reward> awards) {
        this.achievementId = achievementId;
        this.level = level;
        this.awards = awards;
    }

}
