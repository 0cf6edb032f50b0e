/*
 * Player action reporting an interstitial shown at the given placement.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class InterstitialShown extends PlayerAction
{
	public int placement;
	
	public InterstitialShown()
	{
		
	}
	
	public InterstitialShown(int placement)
	{
		this.placement = placement;
	}
}
