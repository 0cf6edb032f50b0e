/*
 * Player action whose only payload is one code string.
 */
package rs.selvavik.player.reward.message;

import rs.selvavik.communication.message.PlayerAction;

public class VisitorsGiftRequest extends PlayerAction {

	public String code;
	
}
