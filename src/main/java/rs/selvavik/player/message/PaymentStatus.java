/*
 * Server event with three ints, status, type and tokens; Failed (0) and Successful (1) name two
 * status values.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class PaymentStatus extends ServerEvent {

	public static int Failed = 0;
	public static int Successful = 1;

	public int status;
	public int type;
	public int tokens;
	
	public PaymentStatus() {
	}

	public PaymentStatus( int status, int type, int tokens ) {
		this.status = status;
		this.type = type;
		this.tokens = tokens;
	}

}
