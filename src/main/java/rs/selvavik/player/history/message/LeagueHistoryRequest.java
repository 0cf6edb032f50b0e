/*
 * Client action with no fields; its type alone asks the question.
 */
package rs.selvavik.player.history.message;

import rs.selvavik.communication.message.PlayerAction;

public class LeagueHistoryRequest extends PlayerAction {

	public LeagueHistoryRequest() {
	}

}
