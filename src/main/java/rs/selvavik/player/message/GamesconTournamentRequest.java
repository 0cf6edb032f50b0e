/*
 * Player action registering a team with a chosen title, mail and phone.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class GamesconTournamentRequest extends PlayerAction
{
	public int chosenTitle;

	public String mail;
	public String phone;
	public String teamName;
}
