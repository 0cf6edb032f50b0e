/*
 * Player action asking to send a gift to a friend given by a string id, with a name and
 * description; nothing is checked here.
 */
package rs.selvavik.player.friendgift.message;

import rs.selvavik.communication.message.PlayerAction;

public class FriendGiftRequest extends PlayerAction
{
	public String friendsId;
	public String name;
	public String description;
	
	public FriendGiftRequest()
	{
		
	}
	
	public FriendGiftRequest(String friendsId, String name, String description)
	{
		this.friendsId = friendsId;
		this.name = name;
		this.description = description;
	}
}
