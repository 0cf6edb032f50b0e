/*
 * Client action sending an array of friend id strings, kept by reference.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class LoadFriends extends PlayerAction {

	public String[] friendIds;

	public LoadFriends() {
	}

	public LoadFriends(String[] friendIds) {
		this.friendIds = friendIds;
	}

}
