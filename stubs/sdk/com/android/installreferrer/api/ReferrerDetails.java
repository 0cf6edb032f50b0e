// Stand-in for Play Install Referrer's com.android.installreferrer.api.ReferrerDetails.
package com.android.installreferrer.api;

public class ReferrerDetails {

    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
