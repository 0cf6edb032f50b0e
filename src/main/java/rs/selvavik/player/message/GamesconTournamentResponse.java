/*
 * Server event answering a tournament request with a success flag and an error code, defaulting to
 * failure with code 0.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class GamesconTournamentResponse extends ServerEvent
{
	public boolean ok;
	public int	errorCode;
	
	public GamesconTournamentResponse()
	{
		ok = false;
		errorCode = 0;
	}

	public GamesconTournamentResponse(boolean ok, int errorCode)
	{
		this.ok = ok;
		this.errorCode = errorCode;
	}
}
