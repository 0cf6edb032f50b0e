// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinPrivacySettings (consent goes nowhere).
package com.applovin.sdk;

public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean hasUserConsent) {
    }
}
