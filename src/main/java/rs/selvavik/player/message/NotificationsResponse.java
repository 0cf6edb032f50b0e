/*
 * Server event returning a list of Notification objects in allNotifications; the constructor keeps
 * the given list reference, and the empty constructor leaves it null.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.Notification;

public class NotificationsResponse extends ServerEvent {
	public ArrayList<Notification> allNotifications;
	
	public NotificationsResponse () {
		
	}
	
	public NotificationsResponse ( ArrayList<Notification> notifications ) {
		this.allNotifications = notifications;
	}
	
}
