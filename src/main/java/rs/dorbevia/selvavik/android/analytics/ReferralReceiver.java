/*
 * Handles an install referrer broadcast. It splits the "referrer" extra into key-value pairs and,
 * when utm_source has a value, passes it to the application's tracker as the install source. It
 * then logs the raw string and forwards the same intent to the Tag Manager
 * InstallReferrerReceiver.
 */
package rs.dorbevia.selvavik.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tagmanager.InstallReferrerReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import rs.dorbevia.selvavik.android.ApplicationService;

@Deprecated
public class ReferralReceiver extends BroadcastReceiver {

    private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getExtras().getString("referrer");
        Map<String, String> params = getHashMapFromQuery(referrer);

        ApplicationService applicationContext = (ApplicationService) context.getApplicationContext();
        // Skipped when utm_source is missing or has no value, because such parts never enter the
        // map.
        if (params.get(CAMPAIGN_SOURCE_PARAM) != null)
            applicationContext.getTracker().trackInstallSource(applicationContext, params.get(CAMPAIGN_SOURCE_PARAM));

        Log.i("ReferralReceiver", "referral received:" + referrer);

        new InstallReferrerReceiver().onReceive(context, intent);
    }

    /**
     * URL-decodes the whole string first, then splits it on "&" and each part on "=". A part with
     * nothing after "=" is dropped, and "a=b=c" keeps only "b". A repeated key keeps its last
     * value. A null or empty input, or an unsupported encoding, gives an empty map.
     */
    private Map<String, String> getHashMapFromQuery(String url) {
        Map<String, String> params = new HashMap<String, String>();

        if (url != null && url.length() != 0) {

            String decodedUrl;
            try {
                decodedUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return params;
            }

            String[] urlParts = decodedUrl.split("&");
            for (String urlPart : urlParts) {
                String[] param = urlPart.split("=");
                if (param.length > 1) {
                    params.put(param[0], param[1]);
                }
            }
        }

        return params;
    }
}
