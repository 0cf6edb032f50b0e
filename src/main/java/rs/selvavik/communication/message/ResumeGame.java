/*
 * Client action without fields; receiving its type is the entire request.
 */
package rs.selvavik.communication.message;

public class ResumeGame extends PlayerAction {

	public ResumeGame() {
	}

}
