/*
 * Tracks one puzzle round for blue and red. The constructor takes the puzzle's letters and
 * shuffles them, then records the target word, the status and the puzzle id. Each player's answer
 * is stored as an array of letter codes. prepareStatus fills any missing answer with an empty
 * array. evaluateAnswers then stores each player's check result and decides winResult. The points
 * and bonus fields start at zero and are not set in this class.
 */
package rs.selvavik.games.puzzle.message;

import java.util.Random;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.games.puzzle.Puzzle;

/**
 * Ukoliko je zadato: senor
 * blue -> seno, sen
 * red -> senor
 * 
 * Igraci su dobili reci => red je pobedio
 */
public class PuzzleStatus extends ServerEvent {
	public static int INVALID_LETTERS = 1;
	public static int NOT_FOUND = 2;
	public static int FOUND = 0;
	
	public static int NoWinners = 0;
	public static int BlueWins = 1;
	public static int RedWins = 2;
	
	public static int STATUS_NORMAL = 0;
	public static int STATUS_TROJAN_FORCE = 2;
	
	public int[] letters = null;
	public int[] targetWord = null;
	
	public int[] blueAnswer = null;
	public int[] redAnswer = null;

	public int blueLengthPoints = 0;
	public int redLengthPoints = 0;
	
	public int blueGameBonus = 0;
	public int redGameBonus = 0;
	
	public int blueExtraBonus = 0;
	public int redExtraBonus = 0;
	
	//
	// ZA KONTROLU KOJI JE POBEDNIK
	//
	public int winResult = NoWinners;
	
	//
	// da li je dobro sto je poslao(izlistana moguca slova)
	//
	public int blueWordEvaluated = INVALID_LETTERS;
	public int redWordEvaluated = INVALID_LETTERS;
	
	public int status = STATUS_NORMAL;
	public String trojanWord;
	public int puzzleId;
	
	public PuzzleStatus()
	{
		
	}
	
	public PuzzleStatus(Puzzle puzzle, int status, String trojanWord, int puzzleId)
	{
		this.puzzleId = puzzleId;
		letters = puzzle.getLetters();
		// getLetters returns the puzzle's own array, so this shuffle also reorders the letters
		// inside the Puzzle object.
		scrambleLetters();
		targetWord = puzzle.getLotteredWord();
		this.trojanWord = trojanWord;

		this.status = status;
	}
	
	public boolean isTrojan()
	{
		// Any status above STATUS_NORMAL counts as trojan, not only STATUS_TROJAN_FORCE.
		return (status > STATUS_NORMAL);
	}
	
	private void scrambleLetters()
	{
		Random rand = new Random();

		int i;
		// Each position swaps with a random position anywhere in the array, which may be itself.
		for(i=0; i<letters.length; i++)
		{
			int randPos = rand.nextInt(letters.length);
			int oldValue = letters[i];
			letters[i] = letters[randPos];
			letters[randPos] = oldValue;
		}
		
	}
	
	public void provideBlueAnswer(int[] answ)
	{
		blueAnswer = answ;
	}
	
	public void provideRedAnswer(int[] answ)
	{
		redAnswer = answ;
	}
	
	public boolean bothProvided()
	{
		return blueAnswer != null && redAnswer != null;
	}
	
	/**
	 * If neither answer is FOUND, nobody wins. If only one is FOUND, that player wins. If both are
	 * FOUND, the longer answer wins: lengths 5 against 4 gives the win to blue. On equal lengths,
	 * blueWordLong decides. In that both-FOUND case both answers must be non-null, because their
	 * lengths are read.
	 */
	public void evaluateAnswers(boolean blueWordLong, int evalBlue, int evalRed)
	{
		blueWordEvaluated = evalBlue;
		redWordEvaluated = evalRed;
		
		if(evalBlue != FOUND && evalRed != FOUND)
		{
			winResult = NoWinners;
			return;
		}
		
		if(evalBlue == FOUND && evalRed == FOUND)
		{
			if(blueAnswer.length == redAnswer.length)
			{
				if(blueWordLong)
					winResult = BlueWins;
				else
					winResult = RedWins;
			}
			else
			{
				if(blueAnswer.length > redAnswer.length)
					winResult = BlueWins;
				else
					winResult = RedWins;
			}
			
			return;
		}
		
		if(evalBlue == FOUND)
		{
			winResult = BlueWins;
			return;
		}
		
		winResult = RedWins;
	}
	
	public boolean isBlueCorrect()
	{
		return (blueWordEvaluated == FOUND);
	}
	
	public boolean isRedCorrect()
	{
		return (redWordEvaluated == FOUND);
	}
	
	public int getWinStatus()
	{
		return winResult;
	}
	
	/**
	 * Replaces a missing answer with an empty array, so bothProvided becomes true and
	 * evaluateAnswers can read lengths without hitting null.
	 */
	public void prepareStatus()
	{
		if(blueAnswer == null)
			provideBlueAnswer(new int[0]);
		
		if(redAnswer == null)
			provideRedAnswer(new int[0]);
	}
}
