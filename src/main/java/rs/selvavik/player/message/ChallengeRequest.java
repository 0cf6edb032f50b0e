/*
 * Client action carrying the long id of the player being challenged.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class ChallengeRequest extends PlayerAction {

	public long opponentId;

	public ChallengeRequest() {
	}

	public ChallengeRequest(long opponentId) {
		this.opponentId = opponentId;
	}

}
