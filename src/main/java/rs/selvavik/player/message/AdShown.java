/*
 * Player action reporting that an ad was shown and where it was placed.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class AdShown extends PlayerAction
{
	/**
	 * Values for placementId: 0 for a pop-up and 1 for on-click.
	 */
	public static int POP_UP_PLACEMENT = 0;
	public static int ON_CLICK_PLACEMENT = 1;

	public int adId;
	public int placementId;

	public AdShown()
	{
		
	}

	public AdShown(int adId, int placementId)
	{
		this.adId = adId;
		this.placementId = placementId;
	}
}
