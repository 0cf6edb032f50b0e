/*
 * A PlayerAction appealing against the player violatorId, naming the game type and order plus a
 * free-text description.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class SendAppeal extends PlayerAction {
	public int gameType;
	public int gameOrder;
	public long violatorId;
	public String description;
}
