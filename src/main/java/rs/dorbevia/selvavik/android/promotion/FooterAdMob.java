/*
 * Makes the AdMob footer banner one of the footer promotions. isReady needs the ads preferences
 * from the player controller to be present with banners enabled, and an AdView to have been
 * supplied. show then makes that view visible and loads an ad into it, asking for non-personalized
 * ads unless the user's setting is PersonalizedAdsOn.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.ads.InterstitialBuilder;
import rs.selvavik.player.message.AdsPreferences;

public class FooterAdMob extends FooterPromotion {

    private BaseActivity activity;
    private AdView adView;

    public FooterAdMob(BaseActivity activity, AdView adView) {
        super();

        this.activity = activity;
        this.adView = adView;
        // Takes the AdMob banner priority (1), the same value as the exit variant and different
        // from the image-link banner's 2.
        this.priority = FooterPromotion.FooterPromotionAdMobBanner;
    }

    @Override
    public boolean isReady() {
        AdsPreferences preferences = activity.getApp().getPlayerController().getAdsPreferences();

        // Without ads preferences the banner counts as not ready, so nothing below dereferences
        // null.
        if (preferences == null)
            return false;

        return preferences.isBannerEnabled() && adView != null;
    }

    @Override
    public void show() {
        // No null check here, so callers must only call show after isReady returned true, which
        // guarantees adView is set.
        this.adView.setVisibility(View.VISIBLE);

        // Any setting other than PersonalizedAdsOn takes the second branch, which attaches
        // InterstitialBuilder's non-personalized bundle as AdMobAdapter network extras.
        AdRequest adRequest = activity.getApp().getUserPreferences().getPersonalizedAds() ==
                UserPreferences.PersonalizedAdsOn ?
                new AdRequest.Builder().build() :
                new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,
                        InterstitialBuilder.getInstance().nonPersonalizedAdsBundle()).build();
        adView.loadAd(adRequest);
    }

}
