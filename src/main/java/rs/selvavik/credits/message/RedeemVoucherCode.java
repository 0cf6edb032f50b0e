package rs.selvavik.credits.message;

import rs.selvavik.communication.message.PlayerAction;

/**************************************************
 * 
 * This class represents a redeem code
 * 
 *
 **************************************************/

public class RedeemVoucherCode extends PlayerAction{

	/**
	 * The only field added; with no constructor, code starts null.
	 */
	public String code;
	
}
