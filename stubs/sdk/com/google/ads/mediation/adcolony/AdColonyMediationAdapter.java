// Stand-in for the AdColony mediation adapter com.google.ads.mediation.adcolony.AdColonyMediationAdapter.
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public class AdColonyMediationAdapter {

    private static final AdColonyAppOptions appOptions = new AdColonyAppOptions();

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }
}
