/*
 * Holds the state of one knockout tournament sent as a server event: the registered players, the
 * ids still active, the quarter-final, semi-final and final games, and a status that starts at
 * MATCHING when built with an id. Players join through addPlayers, which also refreshes the
 * estimated start time, and removePlayer drops them from the roster only while matching. Games are
 * found either by their pair of player ids or by a TournamentGame position constant, which
 * getNextGame and getOpponentsGame map to list slots.
 */
package rs.selvavik.player.tournament.message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.reward.message.Reward;

public class Tournament extends ServerEvent {

	public static final int MATCHING = 0;
	public static final int IN_PROGRESS = 1;
	public static final int FINISHED = 2;

	public long tournamentId;
	public long winnerId;

	public int tournamentStatus;

	public List<TournamentGame> semiFinals = new ArrayList<TournamentGame>();
	public List<TournamentGame> quarterFinals = new ArrayList<TournamentGame>();
	public TournamentGame gameFinal;

	public List<PlayerInfo> tournamentPlayers = new ArrayList<PlayerInfo>();
	public CopyOnWriteArrayList<Long> activePlayers = new CopyOnWriteArrayList<Long>();
	public int payersNum = 0;

	public int expectedStartingTimeInMinutes;

	public long timeCreated;

	public int offersSent;
	public int offersAccepted;

	public long getWinnerId() {
		return winnerId;
	}

	public Reward getPrize() {
		return new Reward(3, -1, -1, 300);
	}

	public Tournament() {
	}

	public Tournament(long tournamentId) {
		this.tournamentId = tournamentId;
		tournamentStatus = MATCHING;
	}

	public int getCurrentPlayerCount() {
		if (tournamentPlayers == null) {
			return 0;
		}
		return tournamentPlayers.size();
	}

	public void addPlayers(PlayerInfo playerInfo) {
		tournamentPlayers.add(playerInfo);

		final int playersCount = tournamentPlayers.size();
		// The estimate allows 30 seconds for each player missing out of 8, with integer division:
		// 3 players give 5*30/60 = 150/60 = 2 minutes.
		expectedStartingTimeInMinutes = (8 - playersCount) * 30 / 60;

		activePlayers.add(playerInfo.getId());
	}

	public void addPlayers(List<PlayerInfo> opponentInfo) {
		tournamentPlayers.addAll(opponentInfo);

		final int playersCount = tournamentPlayers.size();
		expectedStartingTimeInMinutes = (8 - playersCount) * 30 / 60;

		for (PlayerInfo player : opponentInfo) {
			activePlayers.add(player.getId());
		}
	}

	public List<PlayerInfo> getPlayers() {
		return tournamentPlayers;
	}

	public void setStatus(int newStatus) {
		tournamentStatus = newStatus;
	}

	public void updateTournamentGame(PlayerInfo blue, PlayerInfo red,
			int gameStatus) {
		TournamentGame tournamentGame = getGame(blue.getId(), red.getId());
		if (tournamentGame != null) {
			tournamentGame.gameStatus = gameStatus;
		}
	}

	/**
	 * Searches the quarter-finals, then the semi-finals, then the final, and returns the first
	 * game whose two players match in either colour order, or null if none does.
	 */
	public TournamentGame getGame(long blueId, long redId) {

		for (TournamentGame game : quarterFinals) {
			if (game != null && game.isPlayedBy(blueId, redId)) {
				return game;
			}
		}
		for (TournamentGame game : semiFinals) {
			if (game != null && game.isPlayedBy(blueId, redId)) {
				return game;
			}
		}

		if (gameFinal != null && gameFinal.isPlayedBy(blueId, redId)) {
			return gameFinal;
		}

		return null;
	}

	/**
	 * Quarter-final positions 0 and 1 map to semiFinals slot 0, and 2 and 3 to slot 1; the
	 * semi-final positions 5 and 10 lead to the final.
	 */
	public TournamentGame getNextGame(int currentGame) {
		if (currentGame > 4) {
			return gameFinal;
		}
		return semiFinals.get(currentGame / 2);
	}

	public int getTournamentStatus() {
		return tournamentStatus;
	}

	public long getTournamentId() {
		return tournamentId;
	}

	public void removePlayer(long userId) {

		if (tournamentStatus == MATCHING) {
			for (int i = 0; i < tournamentPlayers.size(); ++i) {
				if (tournamentPlayers.get(i).getId() == userId) {
					tournamentPlayers.remove(i);
					break;
				}
			}
		}

		// The long argument is boxed to Long, so remove(Object) runs rather than remove(int
		// index); the id leaves activePlayers in every status.
		activePlayers.remove(userId);
	}

	/**
	 * Semi-final positions map to the other semi-final, so 5 gives slot 1 and 10 gives slot 0;
	 * quarter-finals pair 0 with 1 and 2 with 3.
	 */
	public TournamentGame getOpponentsGame(int currentGame) {
		if (currentGame > 4) {
			return semiFinals.get(1 - currentGame / 10);
		}
		if (currentGame < TournamentGame.Q_FINAL_BOTTOM_L) {
			return quarterFinals.get(1 - currentGame);
		}
		return quarterFinals.get(3 - (currentGame % 2));
	}

	public CopyOnWriteArrayList<Long> getActivePlayers() {
		return activePlayers;
	}

	@Override
	public Tournament clone() {
		Tournament clone = (Tournament) super.clone();

		// Only quarterFinals is rebuilt here, with each game cloned; the other fields stay as
		// super.clone returns them.
		List<TournamentGame> cloneQuarterFinals = new ArrayList<TournamentGame>();
		for (TournamentGame game : clone.quarterFinals) {
			cloneQuarterFinals.add(game.clone());
		}

		clone.quarterFinals = cloneQuarterFinals;

		return clone;
	}
}
