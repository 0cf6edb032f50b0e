/*
 * Player action with no fields; its type is the whole message.
 */
package rs.selvavik.player.special.message;

import rs.selvavik.communication.message.PlayerAction;

public class SpecialInfoRequest extends PlayerAction {
	public SpecialInfoRequest() {	
	}
	
}
