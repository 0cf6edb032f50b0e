/*
 * Player action naming one item by group id and item id.
 */
package rs.selvavik.player.store.message;

import rs.selvavik.communication.message.PlayerAction;

public class ActivateItem extends PlayerAction {
	public int groupId;
	public int itemId;
}
