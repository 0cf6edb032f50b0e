/*
 * An empty ServerEvent with no fields; its class alone tells the receiver what is asked.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class ProfileDataRequest extends ServerEvent {

}
