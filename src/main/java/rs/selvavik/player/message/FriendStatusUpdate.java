/*
 * Friend status built from a PlayerInfo through the base class constructor.
 */
package rs.selvavik.player.message;

public class FriendStatusUpdate extends PlayerInfoBase
{
	public FriendStatusUpdate()
	{
		
	}
	
	public FriendStatusUpdate(PlayerInfo piRefer)
	{
		super(piRefer);
	}
}
