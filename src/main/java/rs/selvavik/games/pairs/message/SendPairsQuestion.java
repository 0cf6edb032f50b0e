/*
 * A server event carrying two strings and an id; the empty constructor leaves the strings null.
 */
package rs.selvavik.games.pairs.message;

import rs.selvavik.communication.message.ServerEvent;

public class SendPairsQuestion extends ServerEvent {
	public String a;
	public String b;
	public int id;
	
	public SendPairsQuestion()
	{
		
	}
	
	public SendPairsQuestion(String a, String b, int id) {
		this.a = a;
		this.b = b;
		this.id = id;
	}
}
