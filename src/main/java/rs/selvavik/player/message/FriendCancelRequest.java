/*
 * Server event carrying a challenger's long id.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class FriendCancelRequest extends ServerEvent {

	public long challengerId;

	public FriendCancelRequest() {
	}

}
