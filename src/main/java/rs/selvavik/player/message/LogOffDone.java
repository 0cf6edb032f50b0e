/*
 * Server event without fields; its type is the whole message.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class LogOffDone extends ServerEvent {

	public LogOffDone() {
	}

}
