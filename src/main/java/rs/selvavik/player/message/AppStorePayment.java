/*
 * Player action carrying a store purchase with its provider code, amount, tokens and ids;
 * subclasses set providerId to 400 for iOS or 500 for Android.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class AppStorePayment extends PlayerAction
{
	public static int IOSPayment = 400;
	public static int AndroidPayment = 500;
	
	public int providerId;
    public double amount;
    
    public int tokens;
    
    public String	transactionId;
    public String	itemId;
    public String	currency;
    public String	playerTpId;
}
