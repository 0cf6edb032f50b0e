package rs.selvavik.player.tournament.message;

import rs.selvavik.communication.message.PlayerAction;

/**
 * This class is used for server player communication.
 *
 */
public class PlayTournamentGame extends PlayerAction {

	/**
	 * Token count this request declares as needed for the game.
	 */
	public int requiredTokens;

}
