/*
 * Store offer made of an id, a count and a cost, all ints.
 */
package rs.selvavik.player.store;

public class Offer {

	public int id;
	public int count;
	public int cost;

	public Offer() {
	}

	public Offer(int id, int count, int cost) {
		this.id = id;
		this.count = count;
		this.cost = cost;
	}

}
