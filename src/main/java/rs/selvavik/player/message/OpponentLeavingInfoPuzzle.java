/*
 * Server event with the same shape as the association variant: one int leftCount, zero by default.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class OpponentLeavingInfoPuzzle extends ServerEvent {
	
	public int leftCount;
	public OpponentLeavingInfoPuzzle () {
	}
	
	public OpponentLeavingInfoPuzzle ( int leftCount ) {
		this.leftCount = leftCount;
	}
	
}
