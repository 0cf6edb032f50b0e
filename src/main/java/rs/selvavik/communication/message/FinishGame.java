/*
 * Server event with one flag, lastGameInSequence, false unless set.
 */
package rs.selvavik.communication.message;

public class FinishGame extends ServerEvent {

	public boolean lastGameInSequence;

	public FinishGame() {
	}

}
