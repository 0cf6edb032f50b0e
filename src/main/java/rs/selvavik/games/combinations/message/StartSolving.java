/*
 * A server event with no fields, whose only content is its type.
 */
package rs.selvavik.games.combinations.message;

import rs.selvavik.communication.message.ServerEvent;

public class StartSolving extends ServerEvent {
	public StartSolving()
	{
		
	}
}
