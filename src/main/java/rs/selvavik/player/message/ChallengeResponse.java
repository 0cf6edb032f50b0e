/*
 * Client action answering a challenge. challengerId names who sent the challenge, and response
 * holds Accept or Decline, or 0 when the empty constructor is used.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

/**
 * The response values are also those of FriendChallengeResponse.response.
 */
public class ChallengeResponse extends PlayerAction {

	public static int Accept = 1;
	public static int Decline = 2;

	public long challengerId;
	public int response;

	public ChallengeResponse() {
	}

	public ChallengeResponse(long challengerId, int response) {
		this.challengerId = challengerId;
		this.response = response;
	}

}
