/*
 * Player action carrying a PersonalData object, which stays null until the field is assigned.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.player.personaldata.PersonalData;

public class PersonalDataResponse extends PlayerAction {

	public PersonalData personalData;
	
	public PersonalDataResponse () {
		
	}
	
}
