/*
 * Holds the hidden four-symbol combination and an 8x6 table for the round. Each row stores four
 * symbols, then the count of symbols in the right place, then the count of symbols the guess
 * shares with the combination. A blue guess goes into the row number the caller passes in. Red's
 * guess goes into row 6, and row 7 gets the solution once it is revealed. The update methods score
 * a guess into its row and report whether it solved the combination. getBlueResults and
 * getRedResult turn rows into digit strings.
 */
package rs.selvavik.games.combinations.message;

import java.util.Random;

import rs.selvavik.communication.message.ServerEvent;

public class CombinationsState extends ServerEvent {
	public static int HEART = 1;
	public static int SPADE = 2;
	public static int DIAMOND = 3;
	public static int CLUB = 4;
	public static int STAR = 5;
	public static int LOGO = 6;
	
	public int[] expected = new int[4];
	public int[][] result = new int[8][6];
	
	public boolean solved = false;
	
	/**
	 * The counts come from stored row pos, but the symbols come from the combination passed in, so
	 * the two can differ.
	 */
	public CombinationResult getResult(int pos, PlayerCombination yourCombination)
	{
		CombinationResult r = new CombinationResult();
		r.hitOnPlaceCount = result[pos][4];
		r.hitCount = result[pos][5];
		r.index = pos;
		r.userCombination = yourCombination.answer;
		return r;
	}
	
	public boolean isSolved()
	{
		return solved;
	}
	
	public CombinationsState()
	{
		Random rand = new Random();
		// Each symbol is drawn from 1 to 6, and symbols may repeat.
		for(int i=0; i<4; i++)
			expected[i] = (int) (rand.nextInt(6) + 1);
	}
	
	public CombinationsState(int[] expected)
	{
		this.expected = expected;
	}
	
	public String getExpected()
	{
		String ret = "";
		for(int i=0; i<4; i++)
			ret = ret + expected[i];
		return ret;
	}
	
	public boolean updateWithBlueAnswer(int num, PlayerCombination pc)
	{
		result[num][0] = pc.answer[0];
		result[num][1] = pc.answer[1];
		result[num][2] = pc.answer[2];
		result[num][3] = pc.answer[3];
		result[num][4] = evaluateMatchHit(pc.answer, expected);
		result[num][5] = evaluateTotalHit(pc.answer, expected);
		
		// A guess with all four symbols in place reveals the solution in row 7 and sets the solved
		// flag. The flag is never cleared here, so later calls keep returning true.
		if(result[num][4] == 4)
		{
			fillSolution();
			solved = true;
		}
		return solved;
	}
	
	public boolean updateWithRedAnswer(PlayerCombination pcs)
	{
		result[6][0] = pcs.answer[0];
		result[6][1] = pcs.answer[1];
		result[6][2] = pcs.answer[2];
		result[6][3] = pcs.answer[3];
		
		// Red's guess always reveals the solution, whether it matched or not. This call replaces
		// the solved flag with red's own result.
		solved = evaluateMatchHit(pcs.answer, expected) == 4;
		
		fillSolution();
		return solved;
	}
	
	private void fillSolution()
	{
		result[7][0] = expected[0];
		result[7][1] = expected[1];
		result[7][2] = expected[2];
		result[7][3] = expected[3];
	}
	

	public int evaluateTotalHit(int[] answer, int[] expected)
	{
		int count = 0;
		// Counts shared symbols, with repeats, including ones already in place. For expected
		// {1,1,2,3} and answer {1,2,2,4}: symbol 1 gives min(2,1)=1, symbol 2 gives min(1,2)=1,
		// symbol 3 gives 0, for a total of 2.
		for(int i = 1; i<=6; i++)
			count += Math.min(find(expected, i), find(answer, i));
		return count;
	}
	
	public int evaluateMatchHit(int[] answer, int[] expected)
	{
		int count = 0;
		for(int i=0; i<4; i++)
		{
			if(answer[i] == expected[i])
				count++;
		}
		return count;
	}
	private int find(int[] val, int num)
	{
		int count = 0;
		
		for(int i=0; i < val.length; i++)
			if(val[i] == num)
				count++;
		
		return count;
	}
	
	public String getBlueResults(int len)
	{
		String ret = "";
		
		// Each row becomes its six values written one after another, followed by ';'.
		for(int i=0; i<len; i++)
		{
			for(int j=0; j<6; j++)
			{
				ret = ret + result[i][j];
			}
			ret = ret + ";";
		}
		return ret;
	}
	
	public String getRedResult(int len)
	{
		String ret = "";
		// Red's row is produced only when len is 7; any other len gives an empty string.
		if(len != 7)
			return "";
		
		for(int j=0; j<6; j++)
		{
			ret = ret + result[6][j];
		}
		return ret;
	}
	
}
