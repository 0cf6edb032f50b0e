package rs.selvavik.player.league.message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import rs.selvavik.player.message.PlayerInfo;

public class ListPosition implements Cloneable
{
	public int total;
	public ArrayList<ListPositionMaximum> maximums;
	
	public ListPosition()
	{
		total = 0;
		maximums = new ArrayList<ListPositionMaximum>();
		
	}
	
	/**
	 * Seeds one zero maximum, flagged as today's and dated in local Selvavik time.
	 */
	public ListPosition(long ranklistLastReset)
	{
		total = 0;
		maximums = new ArrayList<ListPositionMaximum>();
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+2:00"));
		Calendar localCalendar = PlayerInfo.getLocalSelvavikTime(calendar);
		int today = dayOfWeek(localCalendar.getTime(), localCalendar);
		maximums.add(new ListPositionMaximum(0, PlayerInfo.getLocalSelvavikTime(calendar).getTime(), true, today));
	}
	
	public static int dayOfWeek(Date date, Calendar localUserCalendar)
	{
		// Returns Calendar.DAY_OF_WEEK in GMT+2, from 1 for Sunday to 7.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+2:00"));
		cal.setTime(date);
		
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
	public void addMaximum(int change, Date date, boolean isTodayMaximum, int dayOfWeek)
	{
		// Keeps at most one entry flagged as today's.
		if (isTodayMaximum)
		{
			removeTodayMaximum();
		}
		
		total += change;
		maximums.add(new ListPositionMaximum(change, date, isTodayMaximum, dayOfWeek));
	}
	
	@Override
	public ListPosition clone()
	{
		try
		{
			// The clone gets its own maximums list holding the same entries.
			ListPosition copy = (ListPosition)super.clone();
			copy.maximums = new ArrayList<ListPositionMaximum>(maximums);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			return this;
		}
	}
	
	private void removeTodayMaximum()
	{
		for (int i = 0; i < maximums.size(); i++)
		{
			if (maximums.get(i).isTodayMaximum)
			{
				// Only the first today-flagged entry is removed, and its change leaves the total.
				total -= maximums.remove(i).maximum;
				break;
			}
		}
	}
}
