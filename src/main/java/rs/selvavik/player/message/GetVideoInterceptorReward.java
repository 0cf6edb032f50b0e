/*
 * Player action claiming a reward after an interceptor video, given by video id, type and amount.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class GetVideoInterceptorReward extends PlayerAction
{
	
	public int videoId;
	public int type;
	public int amount;
	
	public GetVideoInterceptorReward()
	{
		
	}
}
