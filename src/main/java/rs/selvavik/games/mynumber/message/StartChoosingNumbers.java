/*
 * Server event with no fields; the type is the whole message.
 */
package rs.selvavik.games.mynumber.message;

import rs.selvavik.communication.message.ServerEvent;

public class StartChoosingNumbers extends ServerEvent {

	public StartChoosingNumbers() {
	}

}
