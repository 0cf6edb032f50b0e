/*
 * Holds the app's custom permission name as a compile-time constant for use in code.
 */
package rs.dorbevia.selvavik.android;

public final class Manifest {

    public static final class permission {
        public static final String PAYMENT_BROADCAST_PERMISSION = "rs.dorbevia.selvavik.android.PAYMENT_BROADCAST_PERMISSION";
    }
}
