// Stand-in for Play Billing's com.android.billingclient.api.ProductDetails: one one-time offer of 0.99 EUR, no discount.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public List<OneTimePurchaseOfferDetails> getOneTimePurchaseOfferDetailsList() {
        return Collections.singletonList(new OneTimePurchaseOfferDetails("offer-" + productId));
    }

    public static final class DiscountDisplayInfo {
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String offerToken;

        private OneTimePurchaseOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getFormattedPrice() {
            return "\u20ac0.99";
        }

        public long getPriceAmountMicros() {
            return 990000L;
        }

        public String getPriceCurrencyCode() {
            return "EUR";
        }

        public String getOfferToken() {
            return offerToken;
        }

        /** Null: the offer has no discount. */
        public Long getFullPriceMicros() {
            return null;
        }

        public DiscountDisplayInfo getDiscountDisplayInfo() {
            return null;
        }
    }
}
