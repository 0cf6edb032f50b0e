/*
 * Server event carrying a player's league history list; the empty constructor leaves it null.
 */
package rs.selvavik.player.history.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class LeagueHistoryResponse extends ServerEvent
{
	public ArrayList<LeagueHistory> leagueHistory;
	
	public LeagueHistoryResponse()
	{
		
	}
	
	public LeagueHistoryResponse(ArrayList<LeagueHistory> leagueHistory)
	{
		this.leagueHistory = leagueHistory;
	}
}
