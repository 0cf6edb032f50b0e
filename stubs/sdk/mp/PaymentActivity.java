// Stand-in for the Fortumo SDK's mp.PaymentActivity.
package mp;

import android.app.Activity;

public class PaymentActivity extends Activity {
}
