/*
 * A server event carrying a solution string; the empty constructor leaves it null.
 */
package rs.selvavik.games.mynumber.message;

import rs.selvavik.communication.message.ServerEvent;

public class SolutionAck extends ServerEvent {
	public String solution;
	
	public SolutionAck()
	{
		
	}
	
	public SolutionAck(String solution) {
		this.solution = solution;
	}
}
