/*
 * Player action carrying the email for a forgotten-password request.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class ForgottenPassword extends PlayerAction
{
	public String 	email;
}
