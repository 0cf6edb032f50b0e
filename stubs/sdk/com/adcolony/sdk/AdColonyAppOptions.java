// Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyAppOptions (privacy settings go nowhere).
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public static final String GDPR = "GDPR";

    /**
     * Keeps nothing, whereas the SDK stores each framework's setting.
     */
    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consentString) {
        return this;
    }
}
