/*
 * Server event listing the player's cluster ids as ints; All and MobileEds are long codes defined
 * beside them.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class MyClusters extends ServerEvent
{
	public static long All = 0;
	public static long MobileEds = 1000;
	public ArrayList<Integer> clusters;
	
	public MyClusters()
	{
		
	}
	public MyClusters(ArrayList<Integer> clusters)
	{
		this.clusters = clusters;
	}
}
