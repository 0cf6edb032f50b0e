/*
 * Server event with the challenged player's long id and an int response code.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

/**
 * response takes the ChallengeResponse values.
 */
public class FriendChallengeResponse extends ServerEvent {

	public long challengedPlayerId;
	public int response;

	public FriendChallengeResponse() {
	}

}
