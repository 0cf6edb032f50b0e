/*
 * Server event listing item descriptions in a list that starts empty.
 */
package rs.selvavik.player.store.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.store.ItemDesc;

public class StoreContent extends ServerEvent {

	public ArrayList<ItemDesc> store = new ArrayList<ItemDesc>();

	public StoreContent() {
	}

}
