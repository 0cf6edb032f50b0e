package rs.selvavik.credits.message;

import rs.selvavik.communication.message.ServerEvent;

/**
 * This event is sent from server to signal the redeem status and how many
 * tokens were added to the player account
 * 
 *
 */
public class RedeemResult extends ServerEvent {

	public static int StatusSuccesfull = 0;
	public static int StatusWrongCode = 1;
	
	/**
	 * status holds StatusSuccesfull or StatusWrongCode; tokens is the amount added.
	 */
	public int status;
	public int tokens;

	public RedeemResult(){
		
	}

	public RedeemResult(int status, int tokens) {
		this.status = status;
		this.tokens = tokens;
	}
}
