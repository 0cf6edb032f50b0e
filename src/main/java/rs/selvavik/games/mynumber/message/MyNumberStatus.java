package rs.selvavik.games.mynumber.message;

import java.util.Random;

import rs.selvavik.communication.message.PointsUpdate;

/**
 * A points update describing one my-number round: a target, four single digits and two larger
 * offers. Blue and red each submit an answer string. Both must be set before bothProvided is true.
 * winResult starts at NoWinners and is not changed in this class.
 */
public class MyNumberStatus extends PointsUpdate
{
	public static int NoWinners = 0;
	public static int BlueWins = 1;
	public static int RedWins = 2;
	
	public int offer1;
	public int offer2;
	public int digit1;
	public int digit2;
	public int digit3;
	public int digit4;
	public int winResult = NoWinners;
	public int targetNumber;
	
	public String blueAnswer = null;
	public String redAnswer = null;
	public Integer blueResult = null;
	public Integer redResult = null;
	
	public MyNumberStatus()
	{
		Random rand = new Random();
		
		// The target is 1 to 999. offer1 is 10, 15 or 20. offer2 is 25, 50, 75 or 100. Each digit
		// is 1 to 9.
		targetNumber = rand.nextInt(999) + 1;
		offer1 = (rand.nextInt(3) + 2) * 5;
		offer2 = (rand.nextInt(4) + 1) * 25;
		digit1 = rand.nextInt(9) + 1;
		digit2 = rand.nextInt(9) + 1;
		digit3 = rand.nextInt(9) + 1;
		digit4 = rand.nextInt(9) + 1;
	}
	
	public MyNumberStatus(int targetNumber, int digit1, int digit2, int digit3, int digit4, int offer1, int offer2)
	{
		this.targetNumber = targetNumber;
		this.offer1 = offer1;
		this.offer2 = offer2;
		this.digit1 = digit1;
		this.digit2 = digit2;
		this.digit3 = digit3;
		this.digit4 = digit4;
	}
	
	public void provideBlueAnswer(String control)
	{
		blueAnswer = control;
	}
	
	public void provideRedAnswer(String control)
	{
		redAnswer = control;
	}
	
	public boolean bothProvided()
	{
		return blueAnswer != null && redAnswer != null;
	}
	
	public int getWinStatus()
	{
		return winResult;
	}
	
	public String getGluedNumbers()
	{
		// Joins the target, the four digits and the two offers in that fixed order, with ';' after
		// each one, including the last.
		return ""+targetNumber+";"+digit1+";"+digit2+";"+digit3+";"+digit4+";"+offer1+";"+offer2+";";
	}
}
