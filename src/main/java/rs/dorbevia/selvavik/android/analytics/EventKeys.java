/*
 * Holds the parameter key names used in event bundles; the private constructor prevents instances.
 */
package rs.dorbevia.selvavik.android.analytics;

public class EventKeys {

    public static String PARAM_ITEM_SHOWN = "itemShown";
    public static String PARAM_INTERSTITIAL_STATUS = "interstitialStatus";
    public static String PARAM_SPOT_POSITION = "spotPosition";

    private EventKeys() {
    }

}
