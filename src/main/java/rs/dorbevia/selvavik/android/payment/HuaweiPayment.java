/*
 * Payment with no store behind it: isReady always returns false, prices are empty strings, and
 * makePurchase writes a single debug log line. connect, refresh, setTokenPackages and
 * purchaseRegisteredByServer do nothing, and the app reference is stored but never read.
 */
package rs.dorbevia.selvavik.android.payment;

import android.text.SpannableStringBuilder;
import android.util.Log;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.BaseActivity;

public class HuaweiPayment implements Payment {

    private ApplicationService app;
    private String Tag = getClass().getSimpleName();

    public HuaweiPayment(final ApplicationService app){
        this.app = app;
    }
    @Override
    public void connect() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setTokenPackages(String[] sks, int[] amounts) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void makePurchase(final String sku, final BaseActivity activity) {
        alert("Payment is not ready");
    }

    @Override
    public SpannableStringBuilder getPrice(final String sku) {
        return new SpannableStringBuilder("") ;
    }

    @Override
    public void purchaseRegisteredByServer(final String orderId) {

    }

    /**
     * Only a debug log entry is written under the class-name tag; no dialog is shown.
     */
    private void alert(String message) {
        Log.d(Tag, "Showing alert dialog: " + message);
    }
}
