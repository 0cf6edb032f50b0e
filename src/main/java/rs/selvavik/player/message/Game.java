/*
 * One game's outcome and time; status is Lose, Won or Empty, and a new Game defaults to Lose with
 * a null time.
 */
package rs.selvavik.player.message;

import java.util.Date;

public class Game
{
	public static final int Lose = 0;
	public static final int Won = 1;
	public static final int Empty = 2;
	
	public int status;
	public Date time;
	
	public Game()
	{
		this.status = Game.Lose;
	}
	public Game(int status, Date time)
	{
		this.status = status;
		this.time = time;
	}
	public int getStatus()
	{
		return status;
	}
}
