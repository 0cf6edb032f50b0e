/*
 * A ServerEvent holding a ranking list of players, the position of the player it is sent to, and
 * league information.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.league.message.LeagueInfo;

public class RangList extends ServerEvent {
	/**
	 * Starts empty; the three-argument constructor replaces it with the caller's list itself, so
	 * later changes by the caller show up here.
	 */
	public ArrayList<PlayerInfoBase> list = new ArrayList<PlayerInfoBase>();
	//pozicija u listi tog igraca
	public int myPosition;
	public LeagueInfo leagueInfo;

	public RangList()
	{
	}

	public RangList(ArrayList<PlayerInfoBase> list, int myPosition, LeagueInfo leagueInfo)
	{
		this.list = list;
		this.myPosition = myPosition;
		this.leagueInfo = leagueInfo;
	}

}
