/*
 * Holds a puzzle's drawn word and its letters as integer codes. The default constructor starts
 * with no word and twelve zeroed letters. The getters return the stored arrays themselves, so
 * changes made through them reach the puzzle.
 */
package rs.selvavik.games.puzzle;

public class Puzzle {
	
	protected int[] lotteredWord;
	protected int[] letters;
	
	public Puzzle ( )
	{
		lotteredWord = null;
		letters = new int[12];
	}
	
	public Puzzle(int[] lotteredWord, int[] letters)
	{
		this.lotteredWord = lotteredWord;
		this.letters = letters;
	}
	
	public void setLotteredWord(int[] lotteredWord)
	{
		this.lotteredWord = lotteredWord;
	}
	
	public void setLetters(int[] letters)
	{
		this.letters = letters;
	}
	
	public int[] getLotteredWord() {
		return lotteredWord;
	}
	
	public int[] getLetters() {
		return letters;
	} 
	
	@Override
	public String toString()
	{
		return "word:"+lotteredWord;
	}
}
