/*
 * Server event wrapping a list of stored Items.
 */
package rs.selvavik.player.store.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.store.Item;

public class StorageContent extends ServerEvent {
	public ArrayList<Item> storage;
	
	public StorageContent() {
		storage = new ArrayList<Item>();
	}
	
	/**
	 * The passed list replaces the one just made, so the caller's list is shared.
	 */
	public StorageContent(ArrayList<Item> storage) {
		this.storage = new ArrayList<Item>();
		this.storage = storage;
	}
	
	/**
	 * Returns the first item whose description has this groupId, or null; every item needs a
	 * non-null description.
	 */
	public Item getItemByGroupId(int groupId) {
		for (Item item : storage) {
			if (item.description.groupId == groupId)
				return item;
		}
		
		return null;
	}
}
