package rs.selvavik.player.tournament.message;

import rs.selvavik.communication.message.ServerEvent;

/**
 * This class is used for server player communication.
 *
 */
public class TournamentInfo extends ServerEvent {

	public static final int UNAVAILABLE = 0;
	public static final int AVAILABLE = 1;

	/**
	 * Holds UNAVAILABLE or AVAILABLE as defined above.
	 */
	public int status;
	public String message;

	public int tokensPrize;

}
