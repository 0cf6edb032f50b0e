/*
 * Server event summing up a player's finished league: its id, position, feathers and rank, the
 * rewards, and the league's top positions.
 */
package rs.selvavik.player.league.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.reward.message.Reward;

public class PreviousLeagueInfo extends ServerEvent
{
	public int leagueId;
	public int position;
	public int feathers;
	public int rank;

	/**
	 * Starts empty, but the five-argument constructor replaces it with the caller's list object
	 * itself.
	 */
	public ArrayList<Reward> rewards = new ArrayList<Reward>();
	/**
	 * Starts empty until setLeaguesTops swaps in another list.
	 */
	public ArrayList<LeagueTopPositioned> leagueTopPositions = new ArrayList<LeagueTopPositioned>();
	
	public PreviousLeagueInfo()
	{
			
	}
	
	public PreviousLeagueInfo(int leagueId, int position, int feathers, int rank,  ArrayList<Reward> rewards)
	{
		this.leagueId = leagueId;
		this.position = position;
		this.feathers = feathers;
		this.rank = rank;
		this.rewards = rewards;
	}
	
	public PreviousLeagueInfo(int leagueId, int position, int feathers, int rank)
	{
		this.leagueId = leagueId;
		this.position = position;
		this.feathers = feathers;
		this.rank = rank;
	}
	
	/**
	 * Stores the given list by reference rather than copying entries, so later changes the caller
	 * makes to it show here.
	 */
	public void setLeaguesTops(ArrayList<LeagueTopPositioned> leaguesTopsAll)
	{
		leagueTopPositions = leaguesTopsAll;
	}
}
