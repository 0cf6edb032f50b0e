/*
 * Player action marking one gift as seen, named by its transaction id string.
 */
package rs.selvavik.player.friendgift.message;

import rs.selvavik.communication.message.PlayerAction;

public class FriendGiftSeen extends PlayerAction
{
	public String transactionId;
	
	public FriendGiftSeen()
	{
		
	}
	
	public FriendGiftSeen(String transactionId)
	{
		this.transactionId = transactionId;
	}
}
