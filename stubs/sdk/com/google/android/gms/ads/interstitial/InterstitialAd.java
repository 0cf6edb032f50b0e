// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd: loads at once; shown, it closes at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        // Never calls onAdFailedToLoad; a real load can fail, for example with no fill.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** On the main looper: shown, dismissed. */
    public void show(Activity activity) {
        final FullScreenContentCallback shownCallback = callback;
        // With no callback nothing happens here; the real ad still shows.
        if (shownCallback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            shownCallback.onAdShowedFullScreenContent();
            shownCallback.onAdDismissedFullScreenContent();
        });
    }
}
