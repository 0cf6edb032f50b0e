package rs.selvavik.communication.message;

/**
 * This class is used to store FCM registration information
 * 
 * regId for FCM and platformType
 *
 * 
 */
public class FcmRegistrationInfo extends PlayerAction {
	
	public String regId;
	/**
	 * Boxed Integer, so it stays null when the no-argument constructor is used.
	 */
	public Integer platformType;

	public FcmRegistrationInfo() {
		
	}
	public FcmRegistrationInfo(String regId, Integer platformType){
		this.regId=regId;
		this.platformType=platformType;
	}

}
