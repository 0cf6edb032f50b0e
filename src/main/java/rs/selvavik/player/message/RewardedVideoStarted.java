/*
 * Client action naming, by its ad unit id string, the video that started.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class RewardedVideoStarted extends PlayerAction {

	public String adUnitId;

	public RewardedVideoStarted() {
	}

	public RewardedVideoStarted(String adUnitId) {
		this.adUnitId = adUnitId;
	}

}
