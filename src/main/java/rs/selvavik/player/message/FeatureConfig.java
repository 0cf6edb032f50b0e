/*
 * Server event of feature flags; by default cheating is on and tournaments are off on both iOS and
 * Android.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class FeatureConfig extends ServerEvent
{
	public boolean cheatingOn;
	public boolean tournamentAvailableIOS;
	public boolean tournamentAvailableAndroid;
	
	public FeatureConfig()
	{
		cheatingOn = true;
		tournamentAvailableIOS = false;
		tournamentAvailableAndroid = false;
	}
}
