/*
 * Player action with no fields, reporting a promotion banner click.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class AdPromotionBannerClick extends PlayerAction
{

	public AdPromotionBannerClick()
	{
	}
}
