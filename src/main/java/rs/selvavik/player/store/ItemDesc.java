/*
 * Catalog description of a store item keyed by group and item id, with purchase type, cost, limits
 * and offers; both constructors set SilverPriemptivePurchase and an empty offer list.
 */
package rs.selvavik.player.store;

import java.util.ArrayList;

public class ItemDesc {
	
	public int groupId;
	public int itemId;

	public static final int SilverPriemptivePurchase = 0;
	public static final int GoldenOnlyPurchase = 1;
	public int purchaseType;
	
	public int cost;
	public int countMax;
	public int available;
	public long clusterId;
	
	public ArrayList<Offer> offers;
	
	public ItemDesc() {
		purchaseType	= SilverPriemptivePurchase;
		offers 			= new ArrayList<Offer>();
	}
	
	public ItemDesc(int groupId, int itemId) {
		purchaseType	= SilverPriemptivePurchase;
		offers			= new ArrayList<Offer>();
		this.groupId	= groupId;
		this.itemId		= itemId;
	}
	
	/**
	 * Linear scan returning the first offer with a matching id; for -1 or an unknown id it builds
	 * a new Offer(-1, 1, cost) from the current cost on each call.
	 */
	public Offer getOffer(int offerID) {
		if (offerID == -1)
			return new Offer(-1, 1, cost);

		for (int i = 0; i < offers.size(); i++)
			if (offers.get(i).id == offerID)
				return offers.get(i);

		return new Offer(-1, 1, cost);
	}

}
