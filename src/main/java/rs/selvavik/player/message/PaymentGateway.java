/*
 * Server event describing purchase offers as parallel arrays, where keywords, numbers, tokens and
 * prices share one index per offer. The constructors fill these arrays along with highlight
 * indexes and a provider code. Each lookup method scans keywords from the start, reads the
 * matching slot of another array, and returns an empty string when nothing matches. The arrays
 * must be non-null and have no null keyword entries, and tokens and prices must be at least as
 * long as the index of any keyword that matches.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class PaymentGateway extends ServerEvent {

	/**
	 * Integer provider codes, each distinct, running from 0 through 8.
	 */
	public static final int ProviderNone = 0;
	public static final int ProviderFortumo = 1;
	public static final int ProviderEds = 2;
	public static final int ProviderNTH = 3;

	// Android providers
	public static final int GooglePayment = 4;

	// iOS providers
	public static final int ApplePayment = 5;
	public static final int AppleDouble = 6;
	public static final int AppleHolidaySpecial = 7;
	public static final int AppleFirstPurchase = 8;

	public String[] keywords;
	public String[] numbers;
	public String[] tokens;
	public String[] prices;

	/**
	 * A value of -1 means no offer is marked; the eight- and nine-argument constructors set
	 * bestBuyIndex, while the six- and seven-argument ones leave it at -1 and write bestOfferIndex
	 * instead, and only the six-argument one also leaves bestSellerIndex at -1.
	 */
	public int bestBuyIndex = -1;
	public int bestSellerIndex = -1;

	@Deprecated
	public int bestOfferIndex = 0;

	/**
	 * Provider code, zero unless a constructor sets it.
	 */
	public int providerStart = 0;

	public boolean voucherEnabled = false;

	/**
	 * Null unless the eight- or nine-argument constructor sets it.
	 */
	public String promotionText = null;

	/**
	 * Boxed flags, set only by the nine-argument constructor and null otherwise.
	 */
	public Boolean[] isInShop;


	public PaymentGateway() {

	}

	public PaymentGateway ( String[] keywords, String[] numbers,
			String[] tokens, String[] prices,
			int bestIndex, int providerStart ) {
		this.keywords       = keywords;
		this.numbers        = numbers;
		this.tokens         = tokens;
		this.prices         = prices;
		this.bestOfferIndex = bestIndex;
		this.providerStart  = providerStart;
	}
	
	public PaymentGateway ( String[] keywords, String[] numbers,
			String[] tokens, String[] prices,
			int bestIndex, int providerStart, int bestSeller ) {
		this.keywords       = keywords;
		this.numbers        = numbers;
		this.tokens         = tokens;
		this.prices         = prices;
		this.bestOfferIndex = bestIndex;
		this.providerStart  = providerStart;
		this.bestSellerIndex = bestSeller;
	}

	public PaymentGateway( String[] keywords, String[] numbers, String[] tokens, String[] prices, int bestBuy, int bestSell, int initProvider, String promoText ) {
		this.keywords       = keywords;
		this.numbers        = numbers;
		this.tokens         = tokens;
		this.prices         = prices;
		this.bestBuyIndex = bestBuy;
		this.providerStart  = initProvider;
		this.bestSellerIndex = bestSell;
		this.promotionText = promoText;
	}

	public PaymentGateway( String[] keywords, String[] numbers, String[] tokens, String[] prices, int bestBuy, int bestSell, int initProvider, String promoText,
						   Boolean[] isInShop ) {
		this.keywords       = keywords;
		this.numbers        = numbers;
		this.tokens         = tokens;
		this.prices         = prices;
		this.bestBuyIndex = bestBuy;
		this.providerStart  = initProvider;
		this.bestSellerIndex = bestSell;
		this.promotionText = promoText;
		this.isInShop = isInShop;
	}



	/**
	 * When a keyword appears twice, the first match wins; an unknown keyword gives "".
	 */
	public String getTokens( String keyword ) {
		for ( int i = 0; i < keywords.length; ++i ) {
			if ( keywords[i].equals(keyword) ) {
				return tokens[i];
			}
		}
		return "";
	}

	// returns only the amount, without the currency after the space
	public String getPrice( String keyword ) {
		for ( int i = 0; i < keywords.length; ++i ) {
			if ( keywords[i].equals( keyword ) ) {
				// For example, "4.99 EUR" yields "4.99", and a price with no space is returned
				// whole.
				return prices[i].split(" ")[0];
			}
		}
		return "";
	}

	/**
	 * Uses the same scan without reading the other arrays, so it tells a missing keyword apart
	 * from one whose token or price is empty.
	 */
	public boolean containsKeyword( String keyword ) {
		for ( String kw : keywords ) {
			if ( kw.equals( keyword ) ) return true;
		}
		return false;
	}
}
