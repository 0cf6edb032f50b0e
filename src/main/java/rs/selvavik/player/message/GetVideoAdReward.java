/*
 * Player action claiming a video ad reward by group, item, amount, source and video id.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class GetVideoAdReward extends PlayerAction
{
	public int rewardGroupId;
	public int rewardItemId;
	public int amount;
	public int source;
	public int videoId;
	public int type;
	public int placement;
	public int tokenRewardType;
	
	public GetVideoAdReward()
	{
		
	}
	
	/**
	 * Leaves type, placement and tokenRewardType at 0; set them directly when they are needed.
	 */
	public GetVideoAdReward(int rewardGroupId, int rewardItemId, int amount, int source, int videoId)
	{
		this.rewardGroupId = rewardGroupId;
		this.rewardItemId = rewardItemId;
		this.amount = amount;
		this.source = source;
		this.videoId = videoId;
	}
}
