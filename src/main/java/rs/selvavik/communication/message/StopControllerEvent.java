/*
 * Server event with no fields; its type itself is the instruction.
 */
package rs.selvavik.communication.message;

/**
 * The target controller is finalized and removed after it receives this event.
 */
public class StopControllerEvent extends ServerEvent {

	public StopControllerEvent() {
	}

}
