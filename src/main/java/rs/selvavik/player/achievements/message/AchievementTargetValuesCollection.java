/*
 * Server event bundling a list of achievement target values into one message.
 */
package rs.selvavik.player.achievements.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class AchievementTargetValuesCollection extends ServerEvent {

    /**
     * Stays null unless it is set by the list constructor, so check before iterating.
     */
    public ArrayList<AchievementTargetValue> values = null;

    public AchievementTargetValuesCollection() {
        super();
    }

    public AchievementTargetValuesCollection(ArrayList<AchievementTargetValue> values) {
        this.values = values;
    }
}
