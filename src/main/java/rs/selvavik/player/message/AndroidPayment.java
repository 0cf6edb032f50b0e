/*
 * Store payment whose constructor tags providerId with 500, the Android value.
 */
package rs.selvavik.player.message;

public class AndroidPayment extends AppStorePayment
{
	public AndroidPayment()
	{
		providerId = AndroidPayment;
	}
}
