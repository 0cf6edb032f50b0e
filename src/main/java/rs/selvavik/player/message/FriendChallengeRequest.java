/*
 * Server event carrying the long id of the challenging player.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class FriendChallengeRequest extends ServerEvent {

	public long challengerId;

	public FriendChallengeRequest() {
	}

}
