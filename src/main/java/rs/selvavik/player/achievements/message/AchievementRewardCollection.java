/*
 * Server event bundling several achievement rewards into one message.
 */
package rs.selvavik.player.achievements.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class AchievementRewardCollection extends ServerEvent {

    /**
     * Null after the no-argument constructor, so readers must check it before iterating.
     */
    public ArrayList<AchievementReward> rewards = null;
    public AchievementRewardCollection() {
    }
    public AchievementRewardCollection(ArrayList<AchievementReward> rewards) {
        this.rewards = rewards;
    }

}
