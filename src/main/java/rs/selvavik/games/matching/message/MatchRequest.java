/*
 * Server event carrying only the index of a question.
 */
package rs.selvavik.games.matching.message;

import rs.selvavik.communication.message.ServerEvent;

public class MatchRequest extends ServerEvent {

	public int questionIndex;

	public MatchRequest() {
	}

}
