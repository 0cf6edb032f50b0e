/*
 * Player action reporting leftCount on leaving association; it has the same shape as
 * LeavingInfoPuzzle.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class LeavingInfoAssociation extends PlayerAction
{
	public int leftCount;
	
	public LeavingInfoAssociation()
	{
		
	}
	
	public LeavingInfoAssociation(int leftCount)
	{
		this.leftCount = leftCount;
	}
}
