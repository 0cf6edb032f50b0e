package rs.dorbevia.selvavik.android;

import android.content.Context;

import rs.dorbevia.selvavik.android.consent.ConsentPlatformIF;
import rs.dorbevia.selvavik.android.consent.GoogleConsentPlatform;
import rs.dorbevia.selvavik.android.consent.SelvavikConsentPlatform;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;

/**
 * Chooses between the Google and Selvavik consent platforms from a per-region preference value.
 */
public class ConsentManager {

    private GoogleConsentPlatform googleConsentPlatform = new GoogleConsentPlatform();
    private SelvavikConsentPlatform selvavikConsentPlatform = new SelvavikConsentPlatform();

    // current active platform
    private String activeConsentPlatform;
    private ConsentPlatformIF currentConsentPlatform;

    public void handleUserConsent(BaseActivity activity, ConsentPlatformIF.OnConsentLoaded onConsentLoaded) {

        activeConsentPlatform = activity.getApp().getUserPreferences().isEEUCountryCode()
                                ? activity.getApp().getUserPreferences().getGdprEU() : activity.getApp().getUserPreferences().getGdprRS();

        // Only "google_cmp" selects Google. Any other value, including null, selects the Selvavik
        // platform.
        if ("google_cmp".equals(activeConsentPlatform)) {
            currentConsentPlatform = googleConsentPlatform;
        } else {
            currentConsentPlatform = selvavikConsentPlatform;
        }

        currentConsentPlatform.handleUserContent(activity, onConsentLoaded);
    }

    public boolean canShowAds(Context context) {
        // Ads are allowed until handleUserConsent has run.
        if (activeConsentPlatform == null) return true; // non of consent manangers is choosen

        // Only the Google platform can block ads. When it needs no privacy option, ads are allowed
        // without asking it.
        switch(activeConsentPlatform) {
            case "google_cmp":
                if (!googleConsentPlatform.isPrivacyOptionRequired()) return true;

                return googleConsentPlatform.canShowAds(context);
        }

        return true; // platform is not supported just return true
    }

    public boolean isConsentOptionRequired() {
        if (currentConsentPlatform == null) return false; // no consent platform chosen yet

        return currentConsentPlatform.isPrivacyOptionRequired();
    }

    public DialogBasic getConsentSettingsDialog(BaseActivity activity) {
        // Throws NullPointerException if handleUserConsent has not run yet.
        return currentConsentPlatform.getConsentSettingsDialog(activity);
    }


    /**
     * Show consent form, only the google platform has one
     * @param activity
     */
    public void showConsentDialog(BaseActivity activity) {
        // Needs activeConsentPlatform set, because a switch on a null String throws
        // NullPointerException.
        switch(activeConsentPlatform) {
            case "google_cmp":
                googleConsentPlatform.showConsentForm(activity);
                return;
        }
    }

}
