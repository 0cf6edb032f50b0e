/*
 * Runs the Google User Messaging Platform consent flow and turns its result into the app's ad SDK
 * and tracking switches. handleUserContent requests a consent update, shows the form if required,
 * then applies settings through initSdkSettings when the stored app consent is still unset; a
 * failed update falls back to the stored state in handleConsentError. The capability checks read
 * the IAB TCF strings kept in the default SharedPreferences and test single positions with
 * hasAttribute. handleUserContent assigns consentInformation, so isPrivacyOptionRequired must run
 * after it.
 */
package rs.dorbevia.selvavik.android.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.dialog.DialogSettingsGoogleConsent;
import rs.dorbevia.selvavik.android.util.log.Logger;

public class GoogleConsentPlatform implements ConsentPlatformIF {

    private static final String TAG = "Consent";
    /**
     * Assigned on each handleUserContent call and null until then.
     */
    private ConsentInformation consentInformation;

    @Override
    public void handleUserContent(BaseActivity callingActivity, OnConsentLoaded onConsentLoaded) {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(callingActivity);
        // The first lambda runs when the update succeeds, the second when it fails; both fire
        // onConsentLoaded, so the caller's logic continues whatever the outcome.
        consentInformation.requestConsentInfoUpdate(
                callingActivity,
                params,
                () -> {

                    Log.i(TAG, "" + consentInformation.getConsentStatus());
                    // Resetting stored consent to ConsentNotSet here is what lets the check after
                    // the form call initSdkSettings and apply the fresh result; when consent is
                    // already stored and the status is not REQUIRED, the SDK switches are left
                    // untouched.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        // The consent message should be shown to the user, so the stored consent is reset.
                        callingActivity.getApp().getLoginManager().logoutCurrentAccount();
                        callingActivity.getApp().getUserPreferences().setConsent(UserPreferences.ConsentNotSet);
                    }

                    // Shows the form only when the SDK still needs it; the callback runs either
                    // way, with formError null on success.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            callingActivity,
                            formError -> {

                                // Runs before the error check and before initSdkSettings, so the
                                // caller proceeds before the SDK switches change.
                                onConsentLoaded.onLoaded();

                                if (formError != null) {
                                    // Consent gathering failed.
                                    Log.i(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                }

                                // Only first-time or just-reset consent is applied; any other
                                // stored value is left as it is.
                                if (callingActivity.getApp().getUserPreferences().getConsent() == UserPreferences.ConsentNotSet)
                                    initSdkSettings(callingActivity, consentInformation.getConsentStatus());
                            });
                },
                formError -> {
                    // On a failed update no form is shown and the switches come from
                    // handleConsentError instead.
                    onConsentLoaded.onLoaded();
                    handleConsentError(callingActivity);
                    Log.i(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                });
    }

    @Override
    public boolean isPrivacyOptionRequired() {
        // Reads the status from the latest update request; only REQUIRED gives true, so an unknown
        // status also gives false.
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    public DialogBasic getConsentSettingsDialog(BaseActivity activity) {
        // Clicking the dialog's view opens the SDK privacy options form through showConsentForm.
        return new DialogSettingsGoogleConsent(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsentForm(activity);
            }
        });
    }

    /**
     * Non-personalized ad check: purpose 1 needs purpose consent plus the Google vendor consent
     * bit, and each of purposes 2, 7, 9 and 10 needs either consent or legitimate interest, each
     * paired with the matching vendor bit. Missing keys read as empty strings, and hasAttribute is
     * false on an empty string, so with no stored data the result is false.
     */
    public boolean canShowAds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        // The same vendor position is tested in both the consent string and the legitimate
        // interest string.
        boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
        boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);

        // Minimum required for non-personalized ads: consent for Purpose 1, Google
        List<Integer> requiredPurposeConsents = new ArrayList<>();
        requiredPurposeConsents.add(1);
        List<Integer> requiredPurposeLIs = new ArrayList<>();
        requiredPurposeLIs.add(2);
        requiredPurposeLIs.add(7);
        requiredPurposeLIs.add(9);
        requiredPurposeLIs.add(10);

        // Check for non-personalized ads:
        return hasConsentFor(requiredPurposeConsents, purposeConsent, hasGoogleVendorConsent)
                && hasConsentOrLegitimateInterestFor(requiredPurposeLIs, purposeConsent, purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI);
    }

    /**
     * Only the publisher consent string matters: the vendor flag is passed as true, so the result
     * is just whether position 10 holds '1'. For example "0000000001" gives true, while any string
     * shorter than 10 characters gives false.
     */
    public boolean canCollectInformation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PublisherConsent", "");

        // Publisher consent required for Purpose 10
        List<Integer> requiredPurposeConsents = new ArrayList<>();
        requiredPurposeConsents.add(10);

        boolean hasConsentForCollecting = hasConsentFor(requiredPurposeConsents, purposeConsent, true);

        return hasConsentForCollecting;
    }

    /**
     * Differs from canShowAds only by also requiring purpose consent at positions 3 and 4, so any
     * case that passes here also passes canShowAds.
     */
    public boolean canShowPersonalizedAds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
        boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);

        // Minimum required for ad-personalization: consent for Purpose 1, Purpose 3 and Purpose 4, Google
        List<Integer> requiredPurposeConsents = new ArrayList<>();
        requiredPurposeConsents.add(1);
        requiredPurposeConsents.add(3);
        requiredPurposeConsents.add(4);
        List<Integer> requiredPurposeLIs = new ArrayList<>();
        requiredPurposeLIs.add(2);
        requiredPurposeLIs.add(7);
        requiredPurposeLIs.add(9);
        requiredPurposeLIs.add(10);

        // Check for personalized ads:
        return hasConsentFor(requiredPurposeConsents, purposeConsent, hasGoogleVendorConsent)
                && hasConsentOrLegitimateInterestFor(requiredPurposeLIs, purposeConsent, purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI);
    }

    /**
     * Positions are 1-based: index n reads character n-1 and is true only when it is '1', and a
     * string shorter than index counts as no consent. For example with "1011", index 1 gives true,
     * index 2 false and index 5 false.
     */
    private boolean hasAttribute(String input, int index) {
        if (input == null) {
            return false;
        }
        return input.length() >= index && input.charAt(index - 1) == '1';
    }

    /**
     * Every listed purpose must be '1', after which the result is exactly the vendor flag; the
     * first failing purpose is logged, while a missing vendor flag returns false without a log.
     */
    private boolean hasConsentFor(List<Integer> requiredPurposes, String purposesString, boolean hasGoogleVendorConsent) {

        for (Integer requiredPurpose : requiredPurposes) {
            if (!hasAttribute(purposesString, requiredPurpose)) {
                Log.e(TAG, "hasConsentFor: denied for purpose #" + requiredPurpose);
                return false;
            }
        }

        return hasGoogleVendorConsent;
    }


    /**
     * A purpose passes if purpose consent and vendor consent are both set, or purpose and vendor
     * legitimate interest are both set; purpose consent with only vendor legitimate interest does
     * not count. The loop stops at the first failure and logs it, so with the list 2, 7, 9, 10 and
     * position 9 '0' in both strings the log names #9 and 10 is never checked.
     */
    private boolean hasConsentOrLegitimateInterestFor(List<Integer> requiredPurposes, String consentString, String liString, boolean hasGoogleVendorConsent, boolean hasGoogleVendorLI) {
        boolean accepted = true;
        Integer lastCheckedPurpose = null;
        for (Integer requiredPurpose : requiredPurposes) {

            boolean isLIPurposeAccepted = hasAttribute(liString, requiredPurpose);
            boolean isPurposeConsentAccepted = hasAttribute(consentString, requiredPurpose);

            boolean hasConsent = isPurposeConsentAccepted && hasGoogleVendorConsent;
            boolean hasLegitimateInterest = isLIPurposeAccepted && hasGoogleVendorLI;

            if (!hasLegitimateInterest && !hasConsent) {
                lastCheckedPurpose = requiredPurpose;
                accepted = false;
                break;
            }

        }

        if (!accepted) {
            Log.e(TAG, "hasConsentOrLegitimateInterestFor: denied for #" + lastCheckedPurpose);
        }
        return accepted;
    }


    /**
     * userConsent is the SDK consent status; NOT_REQUIRED turns ads and tracking fully on, stores
     * ConsentAutoObtained and sends no tracking events.
     */
    private void initSdkSettings(BaseActivity callingActivity, int userConsent) {
        if (userConsent == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            callingActivity.getApp().updateAdsSdks(true);
            callingActivity.getApp().updateTracking(true);
            callingActivity.getApp().getUserPreferences().setConsent(UserPreferences.ConsentAutoObtained);
            return;
        }

        // Otherwise the switches follow the stored TCF strings: ads use the personalized-ads check
        // and tracking the publisher check, while the event below reports the broader canShowAds
        // result.
        callingActivity.getApp().updateAdsSdks(canShowPersonalizedAds(callingActivity));
        callingActivity.getApp().updateTracking(canCollectInformation(callingActivity));
        callingActivity.getApp().getUserPreferences().setConsent(UserPreferences.ConsentObtained);

        Bundle b = new Bundle();
        b.putString("spotPosition", "loadingScreen");
        Logger.getInstance().logDebug("gdpr", "Google consent form shown");
        callingActivity.getApp().getTracker().trackAction("g_cmp_form_shown", b);
        if (canShowAds(callingActivity)) {
            Logger.getInstance().logDebug("gdpr", "Ads allowed");
            callingActivity.getApp().getTracker().trackAction("g_cmp_ads_allowed", b);
        } else {
            Logger.getInstance().logDebug("gdpr", "Ads not allowed");
            callingActivity.getApp().getTracker().trackAction("g_cmp_no_ads", b);
        }
    }


    /**
     * A consent stored as obtained is recomputed from the saved TCF strings; any other stored
     * value turns ads and tracking fully on.
     */
    private void handleConsentError(BaseActivity callingActivity) {

        if (callingActivity.getApp().getUserPreferences().getConsent() == UserPreferences.ConsentObtained) {
            callingActivity.getApp().updateAdsSdks(canShowPersonalizedAds(callingActivity));
            callingActivity.getApp().updateTracking(canCollectInformation(callingActivity));
            return;
        }

        callingActivity.getApp().updateAdsSdks(true);
        callingActivity.getApp().updateTracking(true);
    }

    /**
     * When the privacy options form closes, with or without an error, the switches are recomputed,
     * consent is stored as obtained, and the same events as in initSdkSettings are sent, tagged
     * with the lobby screen position instead of the loading screen.
     */
    public void showConsentForm(BaseActivity activity) {

        UserMessagingPlatform.showPrivacyOptionsForm(
                activity,
                formError -> {
                    if (formError != null) {
                        Log.i(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    }

                    activity.getApp().updateAdsSdks(canShowPersonalizedAds(activity));
                    activity.getApp().updateTracking(canCollectInformation(activity));
                    activity.getApp().getUserPreferences().setConsent(UserPreferences.ConsentObtained);

                    Bundle b = new Bundle();
                    b.putString("spotPosition", "lobbyScreen");
                    Logger.getInstance().logDebug("gdpr", "Google consent form shown");
                    activity.getApp().getTracker().trackAction("g_cmp_form_shown", b);
                    if (canShowAds(activity)) {
                        Logger.getInstance().logDebug("gdpr", "Ads allowed");
                        activity.getApp().getTracker().trackAction("g_cmp_ads_allowed", b);
                    } else {
                        Logger.getInstance().logDebug("gdpr", "Ads not allowed");
                        activity.getApp().getTracker().trackAction("g_cmp_no_ads", b);
                    }
                }
        );
    }
}
