// Stand-in for the AdMob mediation adapter com.google.ads.mediation.admob.AdMobAdapter (used only as a class literal).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
