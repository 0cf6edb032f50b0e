/*
 * Player action claiming a video reward, carrying an int type and amount plus the adMobId string.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class GetAdMobVideoReward extends PlayerAction
{
	public int type;
	public int amount;
	public String adMobId;
	
	public GetAdMobVideoReward()
	{
		
	}
	
	public GetAdMobVideoReward(int type, int amount, String adMobId)
	{
		this.type = type;
		this.amount = amount;
		this.adMobId = adMobId;
	}
}
