// Stand-in for Play Billing's com.android.billingclient.api.Purchase (made only by BillingClient.completePurchase()).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String orderId;
    private final String purchaseToken;
    private final String productId;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String purchaseToken, String productId, String obfuscatedAccountId) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
