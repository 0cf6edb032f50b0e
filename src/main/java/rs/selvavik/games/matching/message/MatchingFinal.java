/*
 * A server event carrying a list of integer mappings. The array constructor boxes each int into
 * the list, keeping the order.
 */
package rs.selvavik.games.matching.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class MatchingFinal extends ServerEvent {
	public ArrayList<Integer> mapping;
	public MatchingFinal()
	{
			mapping = new ArrayList<Integer>(); 
	}
	public MatchingFinal(int[] mapping) {
		this.mapping = new ArrayList<Integer>();
		for(int i=0; i<mapping.length; i++)
			this.mapping.add(mapping[i]);
	}

}
