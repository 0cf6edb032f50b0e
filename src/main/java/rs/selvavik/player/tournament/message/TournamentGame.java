/*
 * Describes a single bracket match between a blue and a red player: its status, scores, start
 * requests and its bracket position, which getRoundOf turns into the round size.
 */
package rs.selvavik.player.tournament.message;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.message.PlayerInfo;

/**
 * A subclass of the ServerEvent class. The class contains tournament game's
 * data.
 *
 */
public class TournamentGame extends ServerEvent {

	public static final int READY = 0;
	public static final int PLAYING = 1;
	public static final int FINISHED = 2;
	public static final int WAITING = 3;

	/**
	 * Positions 0 to 3 are quarter-finals, 5 and 10 are semi-finals and 20 is the final;
	 * Tournament uses these values to index its game lists.
	 */
	public static final int Q_FINAL_TOP_L = 0;
	public static final int Q_FINAL_TOP_R = 1;
	public static final int Q_FINAL_BOTTOM_L = 2;
	public static final int Q_FINAL_BOTTOM_R = 3;

	public static final int SEMI_FINAL_TOP = 5;
	public static final int SEMI_FINAL_BOTTOM = 10;

	public static final int GAME_FINAL = 20;

	public long gameId;

	public int gameStatus;
	public String gameStatusMessage;

	public long winnerId;

	public PlayerInfo playerBlue;
	public PlayerInfo playerRed;

	public boolean blueRequestedStart;
	public boolean redRequestedStart;

	public int tournamentGamePosition;

	public int startsInSec;

	public int scoreBlue;
	public int scoreRed;

	public int currentGameNum;

	public void setPlayers(PlayerInfo blue, PlayerInfo red) {
		this.playerBlue = blue;
		this.playerRed = red;
	}

	/**
	 * Any winnerId other than blue's id, including an unset one, yields the red player.
	 */
	public PlayerInfo winner() {
		if (playerBlue.getId() == winnerId) {
			return playerBlue;
		} else {
			return playerRed;
		}
	}

	/**
	 * Colour order does not matter, and a game that lacks either player never matches.
	 */
	public boolean isPlayedBy(long bluePlayer, long redPlayer) {
		if (playerBlue == null || playerRed == null)
			return false;
		return (bluePlayer == playerBlue.getId() && redPlayer == playerRed
				.getId())
				|| (bluePlayer == playerRed.getId() && redPlayer == playerBlue
						.getId());
	}

	public void setTournamentGamePosition(int currentGame) {
		tournamentGamePosition = currentGame;

	}

	/**
	 * Returns 2 for the final, 4 for positions above 3 such as 5 or 10, and 8 otherwise.
	 */
	public int getRoundOf() {
		if (tournamentGamePosition == GAME_FINAL) {
			return 2;
		}
		if (tournamentGamePosition > Q_FINAL_BOTTOM_R) {
			return 4;
		}
		return 8;

	}

	@Override
	public TournamentGame clone() {
		TournamentGame clone = (TournamentGame) super.clone();
		// Both players must be non-null, because each one is cloned before it is set on the copy.
		clone.setPlayers(playerBlue.clone(), playerRed.clone());

		return clone;
	}
}
