/*
 * Records one change to a list position with its date, day of week, and whether it is the day's
 * own entry, which ListPosition replaces when a new one arrives.
 */
package rs.selvavik.player.league.message;

import java.util.Date;

public class ListPositionMaximum
{
	public int maximum;
	public Date date;
	public boolean isTodayMaximum;
	public int dayOfWeek;
	
	public ListPositionMaximum()
	{
		
	}
	
	public ListPositionMaximum(int maximum, Date date, boolean isTodayMaximum, int dayOfWeek)
	{
		this.maximum = maximum;
		this.date = date;
		this.isTodayMaximum = isTodayMaximum;
		this.dayOfWeek = dayOfWeek;
	}
}
