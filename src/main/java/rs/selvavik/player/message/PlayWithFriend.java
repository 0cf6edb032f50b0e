/*
 * Client action with the long id of the friend to play.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class PlayWithFriend extends PlayerAction {

	public long friendId;

	public PlayWithFriend() {
	}

	public PlayWithFriend(long friendId) {
		this.friendId = friendId;
	}

}
