/*
 * Server event carrying the new rank as an int.
 */
package rs.selvavik.player.reward.message;

import rs.selvavik.communication.message.ServerEvent;

public class RankChanged extends ServerEvent {

	public int newRank;

	public RankChanged() {
	}

}
