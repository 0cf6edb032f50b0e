/*
 * Store payment whose constructor tags providerId with 400, the iOS value.
 */
package rs.selvavik.player.message;

public class IOSPayment extends AppStorePayment
{
	public IOSPayment()
	{
		providerId = IOSPayment;
	}
}
