/*
 * Store-neutral contract for connecting to billing, registering token packages by product id,
 * showing prices, starting purchases and confirming orders the server has registered.
 */
package rs.dorbevia.selvavik.android.payment;

import android.text.SpannableStringBuilder;

import rs.dorbevia.selvavik.android.BaseActivity;

public interface Payment {


    void connect();
    boolean isReady();
    void setTokenPackages(String[] sks, int[] amounts);
    void refresh();
    void makePurchase(final String sku, final BaseActivity activity);
    SpannableStringBuilder getPrice(final String sku);
    void purchaseRegisteredByServer(final String tId);

}
