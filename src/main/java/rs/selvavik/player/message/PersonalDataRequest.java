/*
 * Server event carrying two string lists, municipalities and occupations, stored by reference; the
 * empty constructor leaves both null.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class PersonalDataRequest extends ServerEvent {

	public ArrayList<String> municipalities;
	public ArrayList<String> occupations;
	
	public PersonalDataRequest() {
		
	}
	
	public PersonalDataRequest ( ArrayList<String> municipalities, ArrayList<String> occupations ) {
		this.municipalities = municipalities;
		this.occupations = occupations;
	}
	
}
