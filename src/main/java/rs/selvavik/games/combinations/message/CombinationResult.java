/*
 * Carries one scored guess from the combinations game, with its in-place and total hit counts. It
 * can also pack the guess into a single decimal number.
 */
package rs.selvavik.games.combinations.message;

import rs.selvavik.communication.message.PointsUpdate;

public class CombinationResult extends PointsUpdate {

	public int []userCombination;
	public int hitOnPlaceCount;
	public int hitCount;
	public int index;
	
	public CombinationResult()
	{
		
	}
	
	public boolean isResolved()
	{
		return hitOnPlaceCount == 4;
	}
	
	public int getCombinationCoded()
	{
		int Mlt = 1;
		int ColorCode = 0;
		// The loop runs from the last slot, so that slot lands in the units digit: {1,2,3,4} gives
		// 4 + 30 + 200 + 1000 = 1234.
		for(int i=userCombination.length; i-->0; )
		{
			ColorCode += Mlt * userCombination[i];
			Mlt *= 10;
		}
		return ColorCode;
	}
	
}
