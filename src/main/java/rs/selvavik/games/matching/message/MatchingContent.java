/*
 * A server event with two columns of strings and a question text. The empty constructor starts
 * with empty lists. The other constructor copies both arrays into lists in order.
 */
package rs.selvavik.games.matching.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class MatchingContent extends ServerEvent {
	public ArrayList<String> columnA;
	public ArrayList<String> columnB;
	public String question;
	
	public MatchingContent(){
		super();
		columnA = new ArrayList<String>();
		columnB = new ArrayList<String>();
	}
	
	public MatchingContent(String[] columnA, String[] columnB, String question) {
		super();
		this.columnA = new ArrayList<String>();
		this.columnB = new ArrayList<String>();

		// Both arrays are walked using columnA's length. If columnB is shorter, the copy fails
		// with an index error.
		for(int i=0; i<columnA.length; i++) {
			this.columnA.add(columnA[i]);
			this.columnB.add(columnB[i]);
		}
		this.question = question;
	}
}
