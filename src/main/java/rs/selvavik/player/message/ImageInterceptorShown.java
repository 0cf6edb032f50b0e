/*
 * Player action reporting that the image interceptor with this ad id was shown.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class ImageInterceptorShown extends PlayerAction
{
	public int adId;
	
	public ImageInterceptorShown()
	{
		
	}
	
	public ImageInterceptorShown(int adId)
	{
		this.adId = adId;
	}
}
