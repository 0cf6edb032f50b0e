/*
 * Server event holding a list of Notification objects; the constructor stores the given list
 * reference, so later changes to that list show through.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.Notification;

public class NotifStatus extends ServerEvent {

	public ArrayList<Notification> notifications;

	public NotifStatus() {
	}

	public NotifStatus( ArrayList<Notification> notifications ) {
		this.notifications = notifications;
	}

}
