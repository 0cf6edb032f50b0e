/*
 * Client action without fields; its type alone is sent.
 */
package rs.selvavik.games.mynumber.message;

import rs.selvavik.communication.message.PlayerAction;

public class ChooseNumbers extends PlayerAction {

	public ChooseNumbers() {
	}

}
