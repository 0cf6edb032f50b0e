/*
 * Client action with the long id of the player to befriend.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class MakeFriend extends PlayerAction {

	public long friendId;

	public MakeFriend() {
	}

	public MakeFriend(long friendId) {
		this.friendId = friendId;
	}

}
