/*
 * Server event gathering friends' status entries; the list starts empty and addFriend appends
 * without checking for duplicates.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class FriendsStatus extends ServerEvent
{
	public ArrayList<PlayerInfoBase> friends;
	
	public FriendsStatus()
	{
		friends = new ArrayList<PlayerInfoBase>();
	}
	
	public void addFriend(PlayerInfoBase pi)
	{
		friends.add(pi);
	}
}
