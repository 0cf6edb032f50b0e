package rs.selvavik.games.association.message;

import rs.selvavik.communication.message.ServerEvent;

/**
 * This message is sent to client that it requires input for a solution of
 * association, final if requestFinal is set
 * 
 *
 */
public class RequestSolution extends ServerEvent {

	public boolean requestFinal = false;

	public RequestSolution() {
		this.requestFinal = false;
	}
	
	/**
	 * true asks for the final solution; the no-argument constructor asks for a non-final one.
	 */
	public RequestSolution(boolean isFinal) {
		this.requestFinal = isFinal;
	}

}
