/*
 * Holds a player's personal-data status with a birthday and two int codes; the no-arg constructor
 * starts at PERSONAL_NOT_ASKED with a null birthday and zeroed codes.
 */
package rs.selvavik.player.personaldata;

import java.util.Date;

public class PersonalData {
	public int status;

	public static final int PERSONAL_NOT_ASKED		= 0;
	public static final int PERSONAL_DENIED			= 1;	
	public static final int PERSONAL_ANSWERED		= 2;

	public Date birthday;
	public int location;
	public int occupation;

	public PersonalData() {
		status		= PERSONAL_NOT_ASKED;
		birthday	= null;
		location	= 0;
		occupation	= 0;
	}
	
	public PersonalData(int status, Date birthday, int location, int occupation) {
		this.status 	= status;
		this.birthday 	= birthday;
		this.location 	= location;
		this.occupation = occupation;
	}

	/**
	 * True for both PERSONAL_DENIED and PERSONAL_ANSWERED; only PERSONAL_NOT_ASKED gives false.
	 */
	public boolean isAllreadyAnswered() {
		return status != PERSONAL_NOT_ASKED;
	}
}
