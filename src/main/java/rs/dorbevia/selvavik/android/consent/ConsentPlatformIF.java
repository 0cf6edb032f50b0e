package rs.dorbevia.selvavik.android.consent;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;

/**
 * isPrivacyOptionRequired reads state that handleUserContent sets, so handleUserContent must run
 * first.
 */
public interface ConsentPlatformIF {

    /**
     * Checks whether the app can show ads.
     * Might show the dialog about getting user's consent.
     *
     * @param activity - Activity which is holding the dialog
     * @param onConsentLoaded - Handle the App logic after consent check
     */
    void handleUserContent(BaseActivity activity, OnConsentLoaded onConsentLoaded);

    /**
     * Is the privacy option required from Consent Management Platform.
     * Called after handleUserContent()
     *
     * @return true if required
     */
    boolean isPrivacyOptionRequired();


    /**
     * Builds the dialog in which users can change their consent.
     *
     * @param activity - Activity which is holding the dialog
     * @return UI dialog
     */
    DialogBasic getConsentSettingsDialog(BaseActivity activity);


    /**
     * After the consent check is done.
     */
    interface OnConsentLoaded {
        /**
         * Both implementations call this on success and on failure, possibly before the user has
         * answered any consent dialog.
         */
        void onLoaded();
    }
}
