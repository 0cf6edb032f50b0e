/*
 * Reads the Play Store install referrer and reports its campaign source and medium.
 * fetchInstallReferrer returns early when both values are already saved in user preferences.
 * Otherwise it opens a referrer client connection and, when setup succeeds, passes the raw
 * referrer string to parseAndLogReferrer. That method sends the values through the application's
 * tracker as user properties and as an "installation" event, then saves them so later calls return
 * early. Any other response code is ignored.
 */
package rs.dorbevia.selvavik.android.analytics;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.util.log.Logger;

public class InstallReferrer {

    /**
     * Kept in a field so the listener callback can query and close the same connection it was
     * started on.
     */
    private InstallReferrerClient referrerClient;

    public void fetchInstallReferrer(final Context context) {
        // The application context must be an ApplicationService, or this cast throws.
        final UserPreferences userPreferences = ((ApplicationService) context.getApplicationContext()).getUserPreferences();

        // Returns early only when both values are non-null; if only one was saved, the referrer is
        // fetched again.
        if (userPreferences.getUtmSource() != null && userPreferences.getUtmMedium() != null)
            return;

        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            parseAndLogReferrer(response.getInstallReferrer(), context);
                        } catch (RemoteException e) {
                            Log.e("error", "Install referer error", e);
                        } finally {
                            // Placed in finally so the connection closes whether or not reading
                            // the referrer threw.
                            referrerClient.endConnection();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.e("InstallReferrer", "Service disconnected");
            }
        });
    }

    private void parseAndLogReferrer(String referrer, Context context) {
        Logger.getInstance().logDebug("InstallReferrer", "referral received: " + referrer);

        // The referrer is a bare query string, so it is appended to a placeholder URL that Uri can
        // parse. For "utm_source=google-play&utm_medium=organic", source becomes "google-play" and
        // medium becomes "organic"; a missing key gives null.
        Uri uri = Uri.parse("https://dummy.com?" + referrer);
        String source = uri.getQueryParameter("utm_source");
        String medium = uri.getQueryParameter("utm_medium");

        ApplicationService applicationService = (ApplicationService) context.getApplicationContext();
        applicationService.getTracker().trackProperty("source", source);
        applicationService.getTracker().trackProperty("medium", medium);

        Bundle bundle = new Bundle();
        bundle.putString("utmSource", source);
        bundle.putString("utmMedium", medium);
        applicationService.getTracker().trackAction("installation", bundle);

        ((ApplicationService) context.getApplicationContext()).getUserPreferences().setUtmSourceAndMedimu(source, medium);
    }
}
