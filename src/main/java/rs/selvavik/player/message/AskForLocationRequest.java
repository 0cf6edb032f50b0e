/*
 * Field-less player action; its type alone is the request.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class AskForLocationRequest extends PlayerAction
{

	public AskForLocationRequest()
	{
	}
}
