/*
 * Exception that carries an integer reason code, such as SocketAdapter's CONNECTION_FAIL or
 * COMMUNICATION_PROTOCOL_FAIL, alongside an optional description.
 */
package rs.dorbevia.selvavik.android.communication;

public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	/** What happened */
	public int reason;

	public CommunicationException(int rsn) {
		this.reason = rsn;
	}

	public CommunicationException(int rsn, String description) {
		super(description);
		this.reason = rsn;
	}
}
