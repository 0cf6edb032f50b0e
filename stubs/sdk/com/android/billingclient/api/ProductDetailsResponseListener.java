// Stand-in for Play Billing's com.android.billingclient.api.ProductDetailsResponseListener (Billing 8 form).
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
