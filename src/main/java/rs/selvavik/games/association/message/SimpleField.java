/*
 * Association puzzle field whose word may list accepted answers separated by ';'; match checks a
 * guess against them, and openField marks the field opened and returns the word.
 */
package rs.selvavik.games.association.message;

import java.util.StringTokenizer;

/**
 * Class that represents a field in asocijacija 
 *
 */
public class SimpleField
{
	
	private String word = null;
	private Boolean isOpened = false;

	public SimpleField(){
		
	}
	/**
	 * @param word
	 * @param isOpened
	 */
	public SimpleField(String word, boolean isOpened) {
		super();
		this.word = word;
		this.isOpened = isOpened;
	}
		
	/**
	 * Handles uppercase only: Č and Ć become C, Đ becomes DJ, Š becomes S and Ž becomes Z, so
	 * callers uppercase the text first.
	 */
	private String ignoreSerbianLetters(String str)
	{
		
		String toReturn = str.replaceAll("Č", "C");
		toReturn = toReturn.replaceAll("Đ", "DJ");
		toReturn = toReturn.replaceAll("Ć", "C");
		toReturn = toReturn.replaceAll("Š", "S");
		toReturn = toReturn.replaceAll("Ž", "Z");
		return toReturn;
	}
		
	/**
	 * Word "Šuma;Les" and guess " suma " both normalize, so the token "SUMA" matches; empty tokens
	 * never match, and a null word or text throws NullPointerException.
	 */
	public boolean match(String text)
	{
		text = ignoreSerbianLetters(text.toUpperCase());
		String wordsTokens = ignoreSerbianLetters(this.word.toUpperCase());
		StringTokenizer tokens = new StringTokenizer(wordsTokens, ";");
		
		while (tokens.hasMoreTokens()) {
			String s = tokens.nextToken();
			
			if(s.trim().equals(text.trim()) &&  !s.trim().equals(""))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Keeps only the first alternative, e.g. "A;B" becomes "A"; a word made only of ';' stays
	 * unchanged.
	 */
	public void simpleResult(){
		StringTokenizer tokens = new StringTokenizer(this.word, ";");
		if (tokens.hasMoreTokens()) {
			this.word = tokens.nextToken();			
		}
	}
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public boolean isOpened() {
		return isOpened;
	}
	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}
	/**
	 * opens field
	 * 
	 * @return this.word
	 */
	public String openField(){
		this.setOpened(true);
		return this.getWord();
	}
}
