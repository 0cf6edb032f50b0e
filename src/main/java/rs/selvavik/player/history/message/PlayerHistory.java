/*
 * Lays out past ranks by cycle and reads back the previous cycle's rank.
 */
package rs.selvavik.player.history.message;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerHistory
{
	public int currentCycle;
	public ArrayList<Integer> rankHistory;
	
	public PlayerHistory()
	{
		rankHistory = new ArrayList<Integer>();
	}
	
	public void applyRankHistory(HashMap<Integer, Integer> rankHistory, int currentCycle)
	{
		if (rankHistory == null)
		{
			rankHistory = new HashMap<Integer, Integer>();
		}
		
		this.currentCycle = currentCycle;
		
		int rank;

		// Covers cycle 1 up to currentCycle-1: with currentCycle 4 and map {1:5, 3:2} the list
		// gets 5, -1, 2.
		for (int i = 1; i < this.currentCycle; i++)
		{
			if (rankHistory != null && rankHistory.containsKey(i))
			{
				rank = rankHistory.get(i);
			}
			else
			{
				rank = -1;
			}
			this.rankHistory.add(rank);
		}
	}
	
	public int getPrevRank()
	{
		// A currentCycle below 2 has no earlier cycle, so 0 comes back; currentCycle 4 reads index
		// 2, which is cycle 3's rank.
		if (currentCycle - 2 < 0)
		{
			return 0;
		}
		return rankHistory.get(currentCycle - 2);
	}
}
