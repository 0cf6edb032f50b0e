/*
 * Player action naming another player by friendToPlayId, which getTargetFriendId returns; it is
 * zero after the empty constructor.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class PlayRemach extends PlayerAction {

	public long friendToPlayId;

	public PlayRemach() {
	}

	public PlayRemach( long targetFriendId ) {
		this.friendToPlayId = targetFriendId;
	}

	public long getTargetFriendId() {
		return friendToPlayId;
	}

}
