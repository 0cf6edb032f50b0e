/*
 * Player action reporting a click on the ad with the given id.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class AdClicked extends PlayerAction
{
	public int adId;
	
	public AdClicked()
	{

	}
	
	public AdClicked(int adId)
	{
		this.adId = adId;
	}
}
