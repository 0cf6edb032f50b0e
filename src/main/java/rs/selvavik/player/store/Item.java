/*
 * Pairs an ItemDesc with an owned count and an in-use counter; reFill and spend shift count, use
 * and release shift inUse, all without bounds checks.
 */
package rs.selvavik.player.store;

public class Item {
	public ItemDesc description;
	public int count;
	public int inUse;
	
	public Item() {}
	
	public Item(ItemDesc description, int count) {
		this.description = description;
		this.count = count;
	}
	
	public void reFill (int count){
		this.count += count;
	}
	
	public void spend (int count){
		this.count -= count;
	}
	
	public void use() {
		inUse++;
	}
	
	public void release() {
		inUse--;
	}
	
	public boolean isAvailable() {
		return count > 0;
	}
	
	public boolean isInUse() {
		return inUse > 0;
	}
	
	public int inUseCount() {
		return inUse;
	}
	
	/**
	 * Both getters read description, which the no-arg constructor leaves null.
	 */
	public int getItemId(){
		return this.description.itemId;
	}
	
	public int getItemGroup(){
		return this.description.groupId;
	}
}
