/*
 * Carries one gift of tokens from a sender to a receiver, tagged with the sender's name, a
 * description and a transaction id, as public fields set by the full constructor or left at
 * defaults by the empty one.
 */
package rs.selvavik.player.friendgift.message;

public class FriendGift
{
	public long senderId;
	public long receiverId;
	public int tokens;
	public String senderName;
	public String description;
	public String transactionId;
	
	public FriendGift()
	{
		
	}
	
	public FriendGift(long senderId, long receiverId, int tokens, String senderName, String description, String transactionId)
	{
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.tokens = tokens;
		this.senderName = senderName;
		this.description = description; 
		this.transactionId = transactionId;
	}
}
