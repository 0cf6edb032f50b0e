/*
 * Server event with no payload; only its type carries meaning.
 */
package rs.selvavik.games.association.message;

import rs.selvavik.communication.message.ServerEvent;

public class RequestOpenField extends ServerEvent {

	public RequestOpenField() {
	}

}
