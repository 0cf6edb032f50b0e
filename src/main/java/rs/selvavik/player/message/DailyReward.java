/*
 * Server event giving the consecutive-login count and whether to ask for mail; the empty form
 * means zero logins and no request.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class DailyReward extends ServerEvent
{
	public int loginsInRow;
	public boolean requestMail;
	
	public DailyReward()
	{
		loginsInRow = 0;
		requestMail = false;
	}
	
	public DailyReward(int loginsInRow, boolean requestMail)
	{
		this.loginsInRow = loginsInRow;
		this.requestMail = requestMail;
	}
}
