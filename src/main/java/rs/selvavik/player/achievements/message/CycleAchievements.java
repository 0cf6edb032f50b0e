/*
 * Plain holder that pairs integer cycle values with achievements. It extends no message class.
 */
package rs.selvavik.player.achievements.message;

import java.util.ArrayList;

/**
 * Aggregates achievement definitions and cycles.
 */
public class CycleAchievements {

    /**
     * Null after the no-argument constructor, while achievements starts as an empty list.
     */
    public ArrayList<Integer> cycles;
    public ArrayList<Achievement> achievements = new ArrayList<Achievement>();


    public CycleAchievements() {

    }

    public CycleAchievements(ArrayList<Integer> cycles, ArrayList<Achievement> achievements) {
        this.cycles = cycles;
        this.achievements = achievements;
    }


}
