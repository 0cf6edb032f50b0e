/*
 * Sells token packages through the Google Play Billing client. connect builds the client, and once
 * setup succeeds loadInventory queries details for every product id given to setTokenPackages,
 * picks one offer per product, formats its price, and then re-checks owned purchases. Each
 * purchased item, whether it comes from the purchase listener or from that check, is sent once to
 * the game server as an AndroidPayment and held in notConfirmedPurchases.
 * purchaseRegisteredByServer then consumes it after matching its account id to the session user.
 * isReady needs a connected client and a non-empty inventory.
 */
package rs.dorbevia.selvavik.android.payment;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.ColoredStrikeSpan;
import rs.selvavik.player.message.AndroidPayment;
import rs.selvavik.player.message.NotifRequest;

public class GooglePayment implements Payment, PurchasesUpdatedListener, ConsumeResponseListener {

    /**
     * Index of the offer used when no offer of a product carries discount info.
     */
    public static final int FIRST_OFFER = 0;

    private final String Tag = getClass().getSimpleName();
    /**
     * Maps a product id to the number of tokens it grants; it is filled only by setTokenPackages
     * and supplies the ids queried in loadInventory.
     */
    private final HashMap<String, Integer> packageAmountMap = new HashMap<>();
    /**
     * Maps a product id to its chosen offer and display price; loadInventory replaces entries on
     * each reload and never removes them.
     */
    private final HashMap<String, GoogleProduct> inventory = new HashMap<>();
    /**
     * Maps an order id to its purchase for orders already sent to the server but not yet consumed;
     * this keeps the same order from being sent twice.
     */
    private final HashMap<String, Purchase> notConfirmedPurchases = new HashMap<>();
    private final ApplicationService app;
    private BillingClient billingClient;

    public GooglePayment(final ApplicationService app){
        this.app = app;
    }



    @Override
    public void connect() {
        // The client is built once and reused, so later calls such as reconnect only restart the
        // connection. Because this object is the listener, onPurchasesUpdated receives the results
        // of launched billing flows.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(app)
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The inventory is reloaded after every successful setup, which also triggers
                    // the check for unconsumed purchases.
                    loadInventory();

                    alert("Connected to billing system: " + billingResult.getResponseCode());
                }
                else {
                    alert("Failed connecting to Google payment: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                alert("Payment disconnected");
            }
        });
    }

    @Override
    public boolean isReady(){
        // Ready means both a live connection and at least one loaded product, so until the product
        // query returns the payment reports not ready.
        return billingClient != null &&
                billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED &&
                isInventoryLoaded();
    }

    @Override
    public void setTokenPackages(String[] sks, int[] amounts) {
        // The arrays are paired by index, so amounts must be at least as long as sks; a repeated
        // id keeps the last amount.
        for (int i = 0; i < sks.length; i++){
            packageAmountMap.put(sks[i], amounts[i]);
        }
        refresh();
    }

    @Override
    public void refresh() {
        // Only a connected client reloads the inventory. A disconnected one is reconnected, and
        // the inventory reloads if that setup succeeds; closed or connecting states only log.
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED)
            loadInventory();
        else if (billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED)
            reconnect();
        else if (billingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED)
            alert("Payment service has been closed");
        else if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING)
            alert("Payment service is connecting ...");
    }
    private void reconnect(){
        alert("Reconnecting payment service ...");
        connect();
    }
    /**
     * Holds one product's details together with the single offer chosen for it and the price text
     * built from that offer, so getPrice and makePurchase refer to the same offer.
     */
    public static class GoogleProduct {
        private final ProductDetails productDetails;
        private final ProductDetails.OneTimePurchaseOfferDetails offerDetails;
        private final SpannableStringBuilder formattedPrice;

        public GoogleProduct(final ProductDetails productDetails, final ProductDetails.OneTimePurchaseOfferDetails offerDetails, final SpannableStringBuilder formattedPrice) {
            this.productDetails = productDetails;
            this.offerDetails = offerDetails;
            this.formattedPrice = formattedPrice;
        }


        public SpannableStringBuilder getFormattedPrice() {
            return formattedPrice;
        }
        public ProductDetails getProductDetails(){
            return productDetails;
        }
        public ProductDetails.OneTimePurchaseOfferDetails getOfferDetails() {
            return offerDetails;
        }
    }

    /**
     * Builds two lines: the offer price, then the full price shrunk to 80% and struck through in
     * the navy colour. For "€4" and " €8 ", the spans start at index 3, just after the newline,
     * and run to the end.
     */
    public SpannableStringBuilder getDiscountedPrice(final String price, final String fullPrice) {
        final String text = price + "\n" + fullPrice;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final int startPos = price.length() +1;
        final int s2 = ssb.length();
        ssb.setSpan(new RelativeSizeSpan(0.8F), startPos, s2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int navyLite = ContextCompat.getColor(app, R.color.default_navy_lite);
        ssb.setSpan(new ColoredStrikeSpan(navyLite, 1), startPos, s2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

/**
 * Turns the full price in micros into a currency string with no fraction digits and pads it with a
 * space on each side. For example, 8990000 micros in USD gives 8.99, which a US locale formats as
 * "$9" and returns as " $9 ". The result is null when the offer has no full price.
 */
private String formatFullPrice(final ProductDetails.OneTimePurchaseOfferDetails offerDetails) {
    final Long priceMicros = offerDetails.getFullPriceMicros();
    if (priceMicros == null) return null;
    float price = (float) priceMicros / 1000000.0f;
    NumberFormat n = NumberFormat.getCurrencyInstance();
    n.setCurrency(Currency.getInstance(offerDetails.getPriceCurrencyCode()));
    n.setMaximumFractionDigits(0);
    n.setMinimumFractionDigits(0);
    String formattedPrice = n.format(price);
    // Both no-break and ordinary spaces are stripped, so the result does not depend on how the
    // locale separates the symbol from the number.
    formattedPrice = formattedPrice.replace("\u00a0" ,"").replace(" ","");

    final String currCode = offerDetails.getPriceCurrencyCode();
    // When the locale puts the currency code first, one space is put back after it, so "EUR8"
    // becomes "EUR 8".
    if (formattedPrice.startsWith(currCode)) {
        formattedPrice = currCode + " " +formattedPrice.substring(currCode.length());
    }
    formattedPrice = " "+formattedPrice + " ";
    return formattedPrice;
}

    private void loadInventory() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        // Every id passed to setTokenPackages is queried as a one-time product, including ids from
        // earlier calls that remain in the map.
        for (String sku : packageAmountMap.keySet()) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        alert("Loading inventory...");
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            alert("Loading inventory 2...");
            // The billing result code is not checked here; products are taken from whatever list
            // the response holds.
            for (ProductDetails productDetails : productDetailsList.getProductDetailsList()) {

                List<ProductDetails.OneTimePurchaseOfferDetails> offerDetailsList = productDetails.getOneTimePurchaseOfferDetailsList();
                // Products without one-time offers are skipped and get no inventory entry, so
                // their price stays empty and they cannot be bought.
                if (offerDetailsList == null) continue;
                boolean hasDiscount = false;
                final ProductDetails.OneTimePurchaseOfferDetails discountedOffer = offerDetailsList.get(FIRST_OFFER);
                ProductDetails.OneTimePurchaseOfferDetails selectedOffer = discountedOffer;
                // look for offer with discount otherwise we show first found offer
                for (ProductDetails.OneTimePurchaseOfferDetails curOffer : offerDetailsList) {
                    if (curOffer.getDiscountDisplayInfo() != null && curOffer.getFullPriceMicros() != null) {
                        selectedOffer = curOffer;
                        hasDiscount = true;
                        break;
                    }
                }

                final SpannableStringBuilder formattedPrice = hasDiscount ?
                        getDiscountedPrice(selectedOffer.getFormattedPrice(), formatFullPrice(selectedOffer))
                        : new SpannableStringBuilder(selectedOffer.getFormattedPrice());
                inventory.put(productDetails.getProductId(), new GoogleProduct(productDetails, selectedOffer, formattedPrice));
                alert("Loading ProductDetails..." + productDetails.getProductId());
            }
            // Owned purchases are checked only after the inventory is filled, because
            // evaluatePurchase ignores products that are missing from it.
            checkForNotConsumedPurchases();
        });
    }

    private boolean isInventoryLoaded(){
        return !inventory.isEmpty();
    }

    @Override
    public void makePurchase(final String sku, final BaseActivity activity) {
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            final GoogleProduct product = inventory.get(sku);
            // A purchase needs a loaded product and an offer token; otherwise only a log line is
            // written.
            if (product != null && product.getProductDetails() != null && product.getOfferDetails().getOfferToken() != null) {
                ProductDetails productDetails =
                        product.getProductDetails();

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(product.getOfferDetails().getOfferToken())
                                        .build()
                        );
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(""+activity.getApp().getSessionUser().getId())
                        .build();
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
            else
                alert("The item is not available");

        }
        else
            alert("Payment is not ready");
    }

    @Override
    public SpannableStringBuilder getPrice(final String sku) {
        final GoogleProduct product = inventory.get(sku);
        if (product != null && product.getOfferDetails() != null)
            return product.getFormattedPrice();
        return  new SpannableStringBuilder("");
    }


    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        alert("CPurchase update!");
        // Cancels and errors also arrive here, as a non-OK code or a null list, and are only
        // logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                evaluatePurchase(purchase);
            }
        } else {
            alert("Purchase failed with code: " + billingResult.getResponseCode());
        }
    }

    private void consumePurchase(final String purchaseId){
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseId)
                        .build();
        // Consuming lets the same product be bought again; the result arrives in
        // onConsumeResponse, which only logs it.
        billingClient.consumeAsync(consumeParams, this);
    }

    @Override
    public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(Tag, "Consumption finished. Purchase: , result: " + billingResult.getResponseCode());
        } else {
            alert("Error while consuming purchase: " + billingResult.getResponseCode());
        }
    }

    private void evaluatePurchase(Purchase purchase){
            String sku = null;
            // Only the first product id of a purchase is evaluated; a purchase with no ids leaves
            // sku null and is skipped below.
            if (!purchase.getProducts().isEmpty()){
                sku = purchase.getProducts().get(0);
            }
            Log.d(Tag, "Start purchase evaluating sku: " + (sku != null? sku :"undefined"));
            Log.d(Tag, "Purchase status " + purchase.getPurchaseState());
            final GoogleProduct product = inventory.get(sku);
            // The purchase is skipped without a message when its product or token amount is
            // unknown, when no player controller exists, or when its state is not PURCHASED, for
            // example a pending purchase. Such a purchase is looked at again by the next check
            // after the inventory reloads.
            if (sku == null || product == null || packageAmountMap.get(sku) == null || product.getProductDetails() == null ||
                    product.getOfferDetails() == null || app.getPlayerController() == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                return;
            }

            final AndroidPayment msg = new AndroidPayment();
            final ProductDetails.OneTimePurchaseOfferDetails offerDetails = product.getOfferDetails();


            msg.tokens = packageAmountMap.get(sku);
            msg.providerId = AndroidPayment.AndroidPayment;
            msg.transactionId = "" + purchase.getOrderId();
            msg.currency = offerDetails.getPriceCurrencyCode();
            // Converts micros to currency units, so 4990000 becomes 4.99.
            msg.amount = offerDetails.getPriceAmountMicros() / 1E6f;


            // each order is sent to the server only once until it gets confirmed
            if (!notConfirmedPurchases.containsKey(purchase.getOrderId())) {
                Log.d(Tag, "Purchase sending to server " + purchase.getPurchaseState());
                // The order is recorded before the message is sent, so later checks skip it until
                // the server confirms it and it is removed.
                notConfirmedPurchases.put(purchase.getOrderId(), purchase);
                app.getPlayerController().sendMessage(msg);
                // Only transaction ids starting with "GPA" are reported to the tracker.
                if (msg.transactionId.startsWith("GPA")) {
                    app.getTracker().trackTokenPurchase(sku, (float) msg.amount, msg.tokens, msg.transactionId, msg.currency);
                    Log.i("GooglePayment", "Purchase :"+ msg.transactionId);
                }
            }



    }

    private void checkForNotConsumedPurchases() {
        alert("Checking for not confirmed purchases!");
        // Asks for one-time products the store still reports as owned; each one goes through
        // evaluatePurchase, which skips orders that are already recorded.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, PurchasesList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        alert("Not confirmed purchases response! "+PurchasesList.size());
                        for (Purchase purchase : PurchasesList) {
                            evaluatePurchase(purchase);
                        }
                    }  else {
                        alert("Checking for not confirmed purchases failed!");
                    }
                }
        );
    }


    @Override
    public void purchaseRegisteredByServer(final String tId) {
        // Only orders recorded by evaluatePurchase can be confirmed, so an unknown id does
        // nothing. The loop breaks right after the removal, so the map is never iterated after it
        // changes.
        for (final Purchase purchase: notConfirmedPurchases.values()) {
            if (!purchase.getOrderId().equals(tId)) continue;
            // When the account id does not match the session user, the purchase stays recorded and
            // unconsumed.
            if (verifyDeveloperPayload(purchase)) {
                consumePurchase(purchase.getPurchaseToken());
                app.getTracker().trackAction("purchase_consumed");
                notConfirmedPurchases.remove(purchase.getOrderId());
                // A NotifRequest is sent to the server after each confirmed purchase.
                app.getPlayerController().sendMessage(new NotifRequest());
                break;
            }
        }
    }

    // the purchase must carry the current user's id as its obfuscated account id
    private boolean verifyDeveloperPayload(final Purchase p) {
        String payload = p.getAccountIdentifiers().getObfuscatedAccountId();
        // A missing account id never matches, so such a purchase is never consumed here.
        return payload != null && payload.equals(""+app.getSessionUser().getId());
    }

    /**
     * alert only logs at debug level; no dialog is shown.
     */
    private void alert(String message) {
        Log.d(Tag, "Showing alert dialog: " + message);
    }


}
