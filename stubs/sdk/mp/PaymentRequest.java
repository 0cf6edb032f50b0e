// Stand-in for the Fortumo SDK's mp.PaymentRequest: its intent starts no payment screen, so nothing is ever billed.
package mp;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {

    private PaymentRequest() {
    }

    public Intent toIntent(Context context) {
        return new Intent("mp.PAYMENT_REQUEST");
    }

    public static class PaymentRequestBuilder {
        public PaymentRequestBuilder setService(String serviceId, String appSecret) {
            return this;
        }

        public PaymentRequestBuilder setConsumable(boolean consumable) {
            return this;
        }

        public PaymentRequestBuilder setProductName(String productName) {
            return this;
        }

        public PaymentRequestBuilder setIcon(int icon) {
            return this;
        }

        public PaymentRequest build() {
            return new PaymentRequest();
        }
    }
}
