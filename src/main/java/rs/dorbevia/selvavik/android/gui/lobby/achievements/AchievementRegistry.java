/*
 * Keeps one process-wide table of achievement descriptors and a built-in reward table, both filled
 * once when the singleton is first requested. Descriptors sit in a flat list in blocks of five,
 * one block per achievement and one slot per level, so lookups turn an id and a level into a list
 * index. Rewards come from an optional collection supplied later through setRewardCollection, and
 * fall back to the built-in table when it has no match. The tooltip reads both tables to fill its
 * views.
 */
package rs.dorbevia.selvavik.android.gui.lobby.achievements;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.R;
import rs.selvavik.player.achievements.message.AchievementReward;
import rs.selvavik.player.achievements.message.AchievementRewardCollection;
import rs.selvavik.player.reward.message.Reward;

public class AchievementRegistry {
    /**
     * Order matters: index = block * 5 + level, so entries must stay grouped by achievement and
     * sorted by level, and any new achievement needs exactly five entries appended as a block.
     */
    private ArrayList<AchievementDescriptor> achievements;
    /**
     * Null until setRewardCollection is called; searched before the built-in table.
     */
    private AchievementRewardCollection rewardCollection;
    /**
     * Built-in rewards, always non-null after construction and never replaced.
     */
    private AchievementRewardCollection localCollection;

    /**
     * Created lazily by instance(); nothing here resets it.
     */
    private static AchievementRegistry instance = null;

    private AchievementRegistry() {
        achievements = new ArrayList<AchievementDescriptor>();

        // Block 0, indices 0 to 4, with default values that rise from 150 to 500 by level.
        achievements.add(new AchievementDescriptor(
                R.string.ach_name_00,
                R.string.ach_desc_00,
                R.drawable.ach_00,
                R.drawable.ach_00,
                150
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_01,
                R.string.ach_desc_01,
                R.drawable.ach_01,
                R.drawable.ach_01,
                200
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_02,
                R.string.ach_desc_02,
                R.drawable.ach_02,
                R.drawable.ach_02,
                300
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_03,
                R.string.ach_desc_03,
                R.drawable.ach_03,
                R.drawable.ach_03,
                450
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_04,
                R.string.ach_desc_04,
                R.drawable.ach_04,
                R.drawable.ach_04,
                500
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_10,
                R.string.ach_desc_10,
                R.drawable.ach_10,
                R.drawable.ach_10,
                30
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_11,
                R.string.ach_desc_11,
                R.drawable.ach_11,
                R.drawable.ach_11,
                60
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_12,
                R.string.ach_desc_12,
                R.drawable.ach_12,
                R.drawable.ach_12,
                90
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_13,
                R.string.ach_desc_13,
                R.drawable.ach_13,
                R.drawable.ach_13,
                120
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_14,
                R.string.ach_desc_14,
                R.drawable.ach_14,
                R.drawable.ach_14,
                150
        ));

        // Block 2, indices 10 to 14, all with default 0, so a zero count from the caller also
        // formats the description with 0.
        achievements.add(new AchievementDescriptor(
                R.string.ach_name_20,
                R.string.ach_desc_20,
                R.drawable.ach_20,
                R.drawable.ach_20,
                0
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_21,
                R.string.ach_desc_21,
                R.drawable.ach_21,
                R.drawable.ach_21,
                0
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_22,
                R.string.ach_desc_22,
                R.drawable.ach_22,
                R.drawable.ach_22,
                0
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_23,
                R.string.ach_desc_23,
                R.drawable.ach_23,
                R.drawable.ach_23,
                0
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_24,
                R.string.ach_desc_24,
                R.drawable.ach_24,
                R.drawable.ach_24,
                0
        ));

        // Block 3, indices 15 to 19, with small default values from 2 to 7.
        achievements.add(new AchievementDescriptor(
                R.string.ach_name_30,
                R.string.ach_desc_30,
                R.drawable.ach_30,
                R.drawable.ach_30,
                2
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_31,
                R.string.ach_desc_31,
                R.drawable.ach_31,
                R.drawable.ach_31,
                3
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_32,
                R.string.ach_desc_32,
                R.drawable.ach_32,
                R.drawable.ach_32,
                4
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_33,
                R.string.ach_desc_33,
                R.drawable.ach_33,
                R.drawable.ach_33,
                5
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_34,
                R.string.ach_desc_34,
                R.drawable.ach_34,
                R.drawable.ach_34,
                7
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_40,
                R.string.ach_desc_40,
                R.drawable.ach_40,
                R.drawable.ach_40,
                110
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_41,
                R.string.ach_desc_41,
                R.drawable.ach_41,
                R.drawable.ach_41,
                130
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_42,
                R.string.ach_desc_42,
                R.drawable.ach_42,
                R.drawable.ach_42,
                150
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_43,
                R.string.ach_desc_43,
                R.drawable.ach_43,
                R.drawable.ach_43,
                170
        ));

        achievements.add(new AchievementDescriptor(
                R.string.ach_name_44,
                R.string.ach_desc_44,
                R.drawable.ach_44,
                R.drawable.ach_44,
                190
        ));
        
        // Reward ids use the 1300 to 1304 range; lookups compare id % 100, so 1300 answers
        // achievement 0 and 1304 answers achievement 4, with levels 0 to 4 for each.
        ArrayList<AchievementReward> l = new ArrayList<AchievementReward>();
        l.add(createAchievementReward(1300, 0, new Reward(3, -1, -1,20)));
        l.add(createAchievementReward(1300, 1, new Reward(3, -1, -1,40)));
        l.add(createAchievementReward(1300, 2, new Reward(3, -1, -1,60)));
        l.add(createAchievementReward(1300, 3, new Reward(3, -1, -1,80)));
        l.add(createAchievementReward(1300, 4, new Reward(3, -1, -1,100)));
        // Entries for 1301 and 1302 carry two awards each, which sends the tooltip down its
        // multi-award branch.
        l.add(createAchievementReward(1301, 0, new Reward(2, -1, -1,10), new Reward(3, -1, -1,30)));
        l.add(createAchievementReward(1301, 1, new Reward(2, -1, -1,20), new Reward(3, -1, -1,60)));
        l.add(createAchievementReward(1301, 2, new Reward(2, -1, -1,30), new Reward(3, -1, -1,90)));
        l.add(createAchievementReward(1301, 3, new Reward(2, -1, -1,40), new Reward(3, -1, -1,120)));
        l.add(createAchievementReward(1301, 4, new Reward(2, -1, -1,50), new Reward(3, -1, -1,150)));
        l.add(createAchievementReward(1302, 0, new Reward(2, -1, -1,10), new Reward(3, -1, -1,20)));
        l.add(createAchievementReward(1302, 1, new Reward(2, -1, -1,10), new Reward(3, -1, -1,20)));
        l.add(createAchievementReward(1302, 2, new Reward(2, -1, -1,30), new Reward(3, -1, -1,40)));
        l.add(createAchievementReward(1302, 3, new Reward(2, -1, -1,10), new Reward(3, -1, -1,20)));
        l.add(createAchievementReward(1302, 4, new Reward(2, -1, -1,20), new Reward(3, -1, -1,30)));
        l.add(createAchievementReward(1303, 0, new Reward(3, -1, -1,20)));
        l.add(createAchievementReward(1303, 1, new Reward(3, -1, -1,40)));
        l.add(createAchievementReward(1303, 2, new Reward(3, -1, -1,60)));
        l.add(createAchievementReward(1303, 3, new Reward(3, -1, -1,80)));
        l.add(createAchievementReward(1303, 4, new Reward(3, -1, -1,100)));
        l.add(createAchievementReward(1304, 0, new Reward(3, -1, -1,20)));
        l.add(createAchievementReward(1304, 1, new Reward(3, -1, -1,30)));
        l.add(createAchievementReward(1304, 2, new Reward(3, -1, -1,40)));
        l.add(createAchievementReward(1304, 3, new Reward(3, -1, -1,60)));
        l.add(createAchievementReward(1304, 4, new Reward(3, -1, -1,80)));        
        localCollection = new AchievementRewardCollection(l);
    }

    /**
     * Copies the varargs into a new list in the given order; calling it with no awards yields an
     * empty list.
     */
    private AchievementReward createAchievementReward(int achievementId, int level, Reward ... awards) {
        ArrayList<Reward> awardsList = new ArrayList<Reward>();

        for(Reward r : awards) {
            awardsList.add(r);
        }

        return new AchievementReward(achievementId, level, awardsList);
    }

    /**
     * The first call runs the whole constructor and builds both tables; later calls return the
     * same object.
     */
    public static AchievementRegistry instance() {
        if(instance == null) {
            instance = new AchievementRegistry();
        }

        return instance;
    }

    /**
     * Return an AchievementDescriptor given an achievement ID and level (0-4 inclusive).
     */
    public AchievementDescriptor getAchievementDescriptor(int achievementId, int level) {
        // Example: achievementId 1303, level 2 gives 3 * 5 + 2 = 17, the ach_32 entry with default
        // 4. The list holds 25 entries, so a block of 5 or more or a level past 4 either reaches
        // another achievement's slot or throws IndexOutOfBoundsException.
        return achievements.get(achievementId % 100 * 5 + level);
    }

    /**
     * Return an AchievementDescriptor given an absolute index of the achievement in the
     * internal collection.
     */
    public AchievementDescriptor getAchievementDescriptor(int index) {
        // Valid indices are 0 to 24, in the block order set up by the constructor.
        return achievements.get(index);
    }

    // Rewards set here take precedence over the local collection
    public void setRewardCollection(AchievementRewardCollection rewardCollection) {
        // Passing null returns lookups to the built-in table alone; the collection is kept by
        // reference.
        this.rewardCollection = rewardCollection;
    }

    /**
     * The caller passes the short id (0 to 4), because entries are matched on id % 100 and level %
     * 100. The first matching entry wins, so a duplicate later in a list is never returned. The
     * result is null when neither table matches.
     */
    public AchievementReward getAchievementReward(int achievementId, int level) {
        AchievementReward reward = null;

        // Guards against both a missing collection and a collection whose list is null.
        if(rewardCollection != null && rewardCollection.rewards != null) {
            for(AchievementReward r : rewardCollection.rewards) {
                // Null entries are skipped rather than dereferenced.
                if(r != null && r.achievementId % 100 == achievementId && r.level % 100 == level) {
                    reward = r;
                    break;
                }
            }
        }
        
        // The fallback is per lookup, not a merge. A supplied collection that covers only some
        // achievements still gets built-in rewards for the rest, but a match in it fully hides the
        // built-in entry.
        if(reward == null) {
            for(AchievementReward r : localCollection.rewards) {
                if(r != null && r.achievementId % 100 == achievementId && r.level % 100 == level) {
                    reward = r;
                    break;
                }
            }
        }

        return reward;
    }
}
