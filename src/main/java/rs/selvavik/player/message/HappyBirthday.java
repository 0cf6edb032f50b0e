/*
 * Server event granting birthday tokens: 200 unless another amount is passed.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class HappyBirthday extends ServerEvent
{
	public int tokens;
	
	public HappyBirthday()
	{
		tokens = 200;
	}
	
	public HappyBirthday(int tokens)
	{
		this.tokens = tokens;
	}
}
