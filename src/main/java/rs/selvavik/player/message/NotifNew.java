/*
 * Server event that wraps one Notification; the empty constructor leaves notification null until
 * it is assigned.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.Notification;

public class NotifNew extends ServerEvent {
	public Notification notification;
	
	public NotifNew() {

	}
	
	public NotifNew( Notification notification ) {
		this.notification = notification;
	}

}
