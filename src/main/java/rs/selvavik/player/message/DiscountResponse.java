/*
 * Server event carrying one discount, which is null when built with no arguments.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.credits.message.Discount;

public class DiscountResponse extends ServerEvent
{
	public Discount discount;
	
	public DiscountResponse()
	{
		discount = null;
	}
	
	public DiscountResponse(Discount discount)
	{
		this.discount = discount;
	}
}
