/*
 * Applies the app's own consent flow: it picks a consent dialog type for the user's region, stores
 * it in the preferences, signals the caller at once, and then, only while no consent is stored,
 * either shows a custom consent dialog or grants consent automatically.
 */
package rs.dorbevia.selvavik.android.consent;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.dialog.DialogSettingsCustomConsent;

public class SelvavikConsentPlatform implements ConsentPlatformIF {

    /**
     * Set by handleUserContent; while null, isPrivacyOptionRequired returns false.
     */
    private String gdprDialogType;

    @Override
    public void handleUserContent(BaseActivity callingActivity, OnConsentLoaded onConsentLoaded) {
        gdprDialogType = callingActivity.getApp().getUserPreferences().isEEUCountryCode() ? callingActivity.getApp().getUserPreferences().getGdprEU() : callingActivity.getApp().getUserPreferences().getGdprRS();
        callingActivity.getApp().getUserPreferences().setGdprType(gdprDialogType);

        // The caller continues before any dialog appears, so it cannot rely on consent already
        // being set.
        onConsentLoaded.onLoaded();

        // check GDPR
        if (callingActivity.getApp().getUserPreferences().getConsent() == UserPreferences.ConsentNotSet) {
            // The dialog appears only with no active login and a type other than "off"; every
            // other case stores auto-obtained consent and enables ads and tracking.
            if (callingActivity.getApp().getUserPreferences().getActiveLoginType() == UserPreferences.TypeNoLoogin
                    && !"off".equals(gdprDialogType)) {
                String gdprAction = null;
                if ("multiple".equals(gdprDialogType)) {
                    gdprAction = "gdpr_m_dialog_shown";
                } else if ("single".equals(gdprDialogType)) {
                    gdprAction = "gdpr_s_dialog_shown";
                }
                // Any type other than "single" or "multiple" yields no dialog, so no dialog or
                // tracking event follows and consent stays unset.
                DialogBasic gdprDialog = getGDPRDialog(callingActivity, gdprDialogType);
                if (gdprDialog != null) {
                    callingActivity.showDialog(gdprDialog);
                    callingActivity.getApp().getTracker().trackAction(gdprAction);
                }
            } else {
                callingActivity.getApp().getUserPreferences().setConsent(UserPreferences.ConsentAutoObtained);
                callingActivity.getApp().updateAdsSdks(true);
                callingActivity.getApp().updateTracking(true);
            }
        }
    }

    @Override
    public boolean isPrivacyOptionRequired() {
        return "multiple".equals(gdprDialogType);
    }

    @Override
    public DialogBasic getConsentSettingsDialog(BaseActivity activity) {
        return new DialogSettingsCustomConsent(activity);
    }

    private DialogBasic getGDPRDialog(BaseActivity activity, String gdprTypeDialog) {
        if (gdprTypeDialog != null) {
            switch (gdprTypeDialog) {
                case "single":
                    return activity.getApp().getDialogBuilder().buildGDPRDialogSingle(activity);

                case "multiple":
                    return activity.getApp().getDialogBuilder().buildGDPRDialogMultiple(activity);
            }
        }

        return null;
    }
}
