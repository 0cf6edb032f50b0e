// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd: loads at once; shown, it earns its reward and closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private final String adUnitId;
    private FullScreenContentCallback callback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback loadCallback) {
        // Never calls onAdFailedToLoad; a real load can fail, for example with no fill.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** On the main looper: shown, reward earned, dismissed. */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback shownCallback = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shownCallback != null) {
                shownCallback.onAdShowedFullScreenContent();
            }
            // The real ad grants this only once the user has watched enough of it.
            rewardListener.onUserEarnedReward(new RewardItem() {
            });
            if (shownCallback != null) {
                shownCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
