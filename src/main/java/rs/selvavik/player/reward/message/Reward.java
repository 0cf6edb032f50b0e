/*
 * A reward of some type, with group and item ids and a count, all four set by the full
 * constructor.
 */
package rs.selvavik.player.reward.message;

/**
 * Type 2 is a rating star reward and type 3 gold tokens; groupId and itemId are -1 for those.
 */
public class Reward {

	public int type;
	public int groupId;
	public int itemId;
	public int count;

	public Reward() {
	}

	public Reward(int type, int groupId, int itemId, int count) {
		this.type = type;
		this.groupId = groupId;
		this.itemId = itemId;
		this.count = count;
	}

}
