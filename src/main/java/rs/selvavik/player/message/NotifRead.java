/*
 * Player action naming a notification by id together with a read flag; both getters return the
 * public fields unchanged.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class NotifRead extends PlayerAction {
	public long notifId;
	public boolean readMarker;

	public NotifRead() {
	}

	public long getNotifId() {
		return notifId;
	}

	public boolean isMarkedRead() {
		return readMarker;
	}

}
