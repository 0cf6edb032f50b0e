/*
 * Player action to buy an item by group and item id, with an offer id and an activate-now flag.
 */
package rs.selvavik.player.store.message;

import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.player.store.ItemDesc;

public class BuyItem extends PlayerAction {
	public int groupId;
	public int itemId;
	public int offerId;
	public boolean activateNow;
	
	public BuyItem() {
	}

	/**
	 * Copies only the two ids from itemDesc, which therefore must be non-null.
	 */
	public BuyItem(ItemDesc itemDesc, int offerId, boolean activateNow) {
		this.groupId 			= itemDesc.groupId;
		this.itemId 			= itemDesc.itemId;
		this.offerId 			= offerId;
		this.activateNow	 	= activateNow;
	}
}
