/*
 * Player action that identifies one achievement level by id and level. It differs from
 * ApplyAchievementReward only in message type.
 */
package rs.selvavik.player.achievements.message;

import rs.selvavik.communication.message.PlayerAction;

public class GetAchievementReward extends PlayerAction {

    public int achievementId;
    public int level;

    public GetAchievementReward() {
        super();
    }

    public GetAchievementReward(int achievementId, int level) {
        this.achievementId = achievementId;
        this.level = level;
    }
}
