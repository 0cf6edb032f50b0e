/*
 * Server event without fields; its type is the signal.
 */
package rs.selvavik.games.puzzle.message;

import rs.selvavik.communication.message.ServerEvent;

public class StartChoosingLetters extends ServerEvent {

	public StartChoosingLetters() {
	}

}
