/*
 * Callbacks for the connection lifecycle: break, establishment, initial failure with a reason
 * code, refusal carried by a sign-in reply, failed reconnection and completed authentication.
 */
package rs.dorbevia.selvavik.android.communication;

import rs.selvavik.communication.message.SignInCompleted;

public interface ConnectionListener {

	/** No connection */
	public void onConnectionBrake();

	/** Connected */
	public void onConnectionEstablished();

	public void onInitConnectionFail(int i);

	public void onRefusedConnection(SignInCompleted msg);

	public void onReconnectionFailed();

	public void onAuthenticationDone();

}
