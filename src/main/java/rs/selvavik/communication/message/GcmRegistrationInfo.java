/*
 * Client action carrying one string, regId, which the empty constructor leaves null.
 */
package rs.selvavik.communication.message;

/**
 * Push registration token of the device.
 */
public class GcmRegistrationInfo extends PlayerAction {

	public String regId;

	public GcmRegistrationInfo() {
	}

	public GcmRegistrationInfo(String regId) {
		this.regId = regId;
	}

}
