/*
 * One game's outcome code, its long timestamp and a deleted flag, all three set by the
 * three-argument constructor.
 */
package rs.selvavik.player.message;

/**
 * status holds the points of a won game, PlayerInfo.GameStatusLose or PlayerInfo.GameStatusFriendly.
 */
public class GameResult {

	public int status;
	public long timeStamp;
	public boolean deleted;

	public GameResult() {
	}

	public GameResult(int status, long timeStamp, boolean deleted) {
		this.status = status;
		this.timeStamp = timeStamp;
		this.deleted = deleted;
	}

}
