/*
 * Player action that identifies one achievement level by its id and level number. It has the same
 * fields as GetAchievementReward.
 */
package rs.selvavik.player.achievements.message;

import rs.selvavik.communication.message.PlayerAction;

public class ApplyAchievementReward extends PlayerAction {

    public int achievementId;
    public int level;

    public ApplyAchievementReward() {
        super();
    }

    public ApplyAchievementReward(int achievementId, int level) {
        this.achievementId = achievementId;
        this.level = level;
    }
}
