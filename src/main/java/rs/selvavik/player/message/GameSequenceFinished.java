/*
 * Server event reporting a finished sequence of games: per-game results, points won, rank and
 * whether it changed, tokens won, booster values and win-streak data.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class GameSequenceFinished extends ServerEvent
{
	public boolean winner;
	public boolean equalScore;
	/**
	 * Starts empty, so results can be added without creating the list first.
	 */
	public ArrayList<SingleGameResult> gamesResults = new ArrayList<SingleGameResult>();
	
	public int winPoints;
	public int winRanklistPoints;
	public int winRankingPoints;
	public int totalRankingPoints;
	
	public int rank;
	public boolean rankChanged;
	
	public int wonSilverTokens;
	public int wonGoldTokens;
	
	public double boosterChange;
	public double boosterBase;
	public boolean friendltMatch;
	
	public int dailyHighscore;
	public int ranklistPointsBonus;
	public int consecutiveWinPercente;
	public int consecutiveWins;
	
	
	/**
	 * These explicit values equal Java's defaults; fields without a setter, such as
	 * dailyHighscore, ranklistPointsBonus and consecutiveWins, are assigned directly.
	 */
	public GameSequenceFinished()
	{
		winner = false;
		equalScore = false;
		winRanklistPoints = 0;
		wonSilverTokens = 0;
		wonGoldTokens = 0;
		friendltMatch = false;
	}
	
	public void setWinner(boolean w)
	{
		winner = w;
	}
	public void setEqualScore(boolean b)
	{
		equalScore = b;
	}
	public void setWinPoints(int wp)
	{
		winPoints = wp;
	}
	public void setWinRanklistPoints(int wp)
	{
		winRanklistPoints = wp;
	}
	public void setWinRankingPoints(int wp)
	{
		winRankingPoints = wp;
	}
	public void setRank(int r)
	{
		rank = r;
	}
	public void setTotalRankingPoints(int rp)
	{
		totalRankingPoints = rp;
	}
	public void setRankChanged(boolean b)
	{
		rankChanged = b;
	}
	/**
	 * Sets both token counts together, so a caller passes the current value for any count it means
	 * to keep.
	 */
	public void setWonTokens(int silver, int gold)
	{
		wonSilverTokens = silver;
		wonGoldTokens = gold;
	}
	public void setBoosterChange(double bc)
	{
		boosterChange = bc;
	}
	public void setBoosterBase(double bb)
	{
		boosterBase = bb;
	}
	/**
	 * Stores into friendltMatch, the field that holds the friendly-match flag.
	 */
	public void setFriendlyMatch(boolean fm)
	{
		friendltMatch = fm;
	}
}
