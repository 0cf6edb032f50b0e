/*
 * Server event wrapping a list of gifts; the no-argument constructor leaves the list null.
 */
package rs.selvavik.player.friendgift.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class FriendGiftList extends ServerEvent
{
	public ArrayList<FriendGift> giftList;
	
	public FriendGiftList()
	{
		
	}
	
	public FriendGiftList(ArrayList<FriendGift> giftList)
	{
		this.giftList = giftList;
	}
}
