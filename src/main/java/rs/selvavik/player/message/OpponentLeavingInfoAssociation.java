/*
 * Server event carrying a single integer, leftCount, which stays zero when the empty constructor
 * is used.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class OpponentLeavingInfoAssociation extends ServerEvent {
	public int leftCount;
	
	public OpponentLeavingInfoAssociation () {}
	
	
	public OpponentLeavingInfoAssociation ( int leftCount ){
		this.leftCount = leftCount;
	}
}
