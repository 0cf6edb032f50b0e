/*
 * Server event describing a single payment offer: keyword, number, price string and provider code,
 * with helpers that strip the currency and parse the amount.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class PaymentGatewayForTournament extends ServerEvent {

	/**
	 * These are non-final statics whose numbering differs from PaymentGateway; here ProviderNTH is
	 * 2, while there it is 3.
	 */
	public static int ProviderNone = 0;
	public static int ProviderFortumo = 1;
	public static int ProviderNTH = 2;
	public static int ProviderNoneUseGoldTokens = 3;
	
	
	public String keyword;
	public String number;
	public String price;
	public int provider = ProviderNone;


	public PaymentGatewayForTournament() {

	}

	public PaymentGatewayForTournament( String keyword, String number, String price, int provider ) {
		this.keyword = keyword;
		this.number = number;
		this.price = price;
		this.provider = provider;
	}
	
	// returns only the amount, without the currency after the space
	public String getPrice() {
		return price.split(" ")[0];
	}

	/**
	 * For example, "2.50 USD" gives 2.5; a null price or a non-numeric amount throws.
	 */
	public double getPriceValue() {
		return Double.parseDouble(getPrice());
	}
	
	
}
