/*
 * Player action with one flag, fairPlay, which defaults to true.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class PlayNowRandom extends PlayerAction {

	public boolean fairPlay = true;
	
	public PlayNowRandom() {
	}

}
