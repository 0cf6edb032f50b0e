/*
 * Player action asking for account deletion, with an int reason code.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class DeleteAccountRequest extends PlayerAction
{
	public int	reason;
}
