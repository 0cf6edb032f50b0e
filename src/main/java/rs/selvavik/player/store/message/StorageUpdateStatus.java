/*
 * Server event telling why storage changed: ITEM_BOUGHT (0) or GAME_DELETED (1); the no-arg
 * constructor leaves updateReason 0, which reads as ITEM_BOUGHT.
 */
package rs.selvavik.player.store.message;

import rs.selvavik.communication.message.ServerEvent;

public class StorageUpdateStatus extends ServerEvent {
	
	public static final int ITEM_BOUGHT 	= 0;
	public static final int GAME_DELETED	= 1;
	
	public int updateReason;
	
	public StorageUpdateStatus() {
	}
	
	public StorageUpdateStatus(int updateReason) {
		this.updateReason = updateReason;
	}
}
