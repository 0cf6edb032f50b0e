// Stand-in for the Fortumo SDK's mp.PaymentResponse: reads the result intent's extras (none means not billed).
package mp;

import android.content.Intent;

public class PaymentResponse {

    private final Intent data;

    public PaymentResponse(Intent data) {
        this.data = data;
    }

    public int getBillingStatus() {
        return data.getIntExtra("billing_status", 0);
    }

    public String getPaymentCode() {
        return data.getStringExtra("payment_code");
    }

    public String getCreditAmount() {
        return data.getStringExtra("credit_amount");
    }

    public String getPriceCurrency() {
        return data.getStringExtra("price_currency");
    }

    public String getPriceAmount() {
        return data.getStringExtra("price_amount");
    }
}
