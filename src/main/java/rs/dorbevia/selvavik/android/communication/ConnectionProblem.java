/*
 * A ServerEvent subtype that carries an integer reason code through the normal event path.
 */
package rs.dorbevia.selvavik.android.communication;

import rs.selvavik.communication.message.ServerEvent;

public class ConnectionProblem extends ServerEvent {

	public int reason;
	
	public ConnectionProblem() {}

	public ConnectionProblem(int reason) {
		this.reason = reason;
	}
}
