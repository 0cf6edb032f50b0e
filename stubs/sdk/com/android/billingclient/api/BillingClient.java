// Stand-in for Play Billing's com.android.billingclient.api.BillingClient: answers unpaid; only a test's completePurchase() completes a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    /** The client whose billing flow was launched last, for the test hooks. */
    private static BillingClient launched;
    private static int orders;

    private final PurchasesUpdatedListener listener;
    private final List<Purchase> owned = new ArrayList<>();
    private int connectionState = ConnectionState.DISCONNECTED;
    private BillingFlowParams flow;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds even with no listener or no enablePendingPurchases call, both of which the
         * library rejects.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTING;
        // Always connects; on a device the setup can fail or the service can drop, and
        // onBillingServiceDisconnected is never called here.
        post(() -> {
            connectionState = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** Every product asked for is found, with one offer of 0.99 EUR and no discount. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        // Unknown ids are found too, unlike Play, which answers only for products set up for the
        // app.
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            found.add(new ProductDetails(product.productId));
        }
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(found)));
    }

    /** Opens no purchase screen: the flow waits for completePurchase(). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        flow = params;
        launched = this;
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                owned.remove(purchase);
                code = BillingResponseCode.OK;
                break;
            }
        }
        final BillingResult result = new BillingResult(code);
        post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    /** Answers the purchases completed and not yet consumed. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        // The product type in params is ignored; the library filters by it.
        final List<Purchase> purchases = new ArrayList<>(owned);
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    /**
     * Test hook: the user pays in the billing flow launched last. Its purchase (order id "GPA.…") is
     * owned until consumed and goes to the client's PurchasesUpdatedListener on the main looper.
     */
    public static void completePurchase() {
        final BillingClient client = takeLaunched();
        BillingFlowParams.ProductDetailsParams product = client.flow.productDetailsParamsList.get(0);
        orders++;
        final Purchase purchase = new Purchase("GPA.0000-0000-0000-" + (10000 + orders), "stand-in-token-" + orders,
                product.productDetails.getProductId(), client.flow.obfuscatedAccountId);
        client.owned.add(purchase);
        post(() -> client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
    }

    private static BillingClient takeLaunched() {
        if (launched == null || launched.flow == null) {
            throw new IllegalStateException("No billing flow launched");
        }
        BillingClient client = launched;
        launched = null;
        return client;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
