/*
 * Player action asking to delete the notification with this id.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class NotifDelete extends PlayerAction
{
	public long notifId;
	public long getNotifId()
	{
		return notifId;
	}
}
