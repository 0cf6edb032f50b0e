/*
 * Server event whose status defaults to 0, which is the StatusSuccessful value.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class DeleteAccountResult extends ServerEvent {

	public static int StatusSuccessful = 0;

	public int status;

	public DeleteAccountResult() {
	}

}
