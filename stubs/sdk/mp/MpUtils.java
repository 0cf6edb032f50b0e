// Stand-in for the Fortumo SDK's mp.MpUtils (no payment broadcasts are ever sent).
package mp;

import android.content.Context;

public final class MpUtils {

    private MpUtils() {
    }

    public static void enablePaymentBroadcast(Context context, String permission) {
    }
}
