/*
 * Player action reporting leftCount on leaving the puzzle; it has the same shape as
 * LeavingInfoAssociation.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class LeavingInfoPuzzle extends PlayerAction
{
	public int leftCount;
	
	public LeavingInfoPuzzle()
	{
		
	}
	
	public LeavingInfoPuzzle(int leftCount)
	{
		this.leftCount = leftCount;
	}
}
