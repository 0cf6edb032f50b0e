/*
 * Holds one cycle's dates and name; for the current cycle it also counts the whole days left.
 */
package rs.selvavik.player.history.message;

import java.util.Date;

public class Cycle
{
	public int cycleId;
	public Date dateStarted;
	public Date expectedEnd;
	public String name;
	public int remainingDays = -1;
	
	public Cycle()
	{
		
	}
	
	public Cycle(int cycleId, Date dateStarted, Date expectedEnd, int currentCycleId, String name)
	{
		this.cycleId = cycleId;
		this.dateStarted = dateStarted;
		this.expectedEnd = expectedEnd;
		this.name = name;
		if (cycleId == currentCycleId)
		{
			Date today = new Date();
			// Truncating division: 36 hours left gives 129,600,000 / 86,400,000 = 1; cycles other
			// than the current one keep -1.
			remainingDays = (int) ((expectedEnd.getTime() - today.getTime()) / (1000 * 60 * 60 * 24));
		}
	}
}
