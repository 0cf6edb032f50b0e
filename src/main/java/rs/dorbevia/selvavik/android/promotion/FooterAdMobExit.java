/*
 * Makes the AdMob exit banner a footer promotion. It works like FooterAdMob, except that readiness
 * reads the ads preferences' exit-banner switch instead of the banner switch. show reveals the
 * supplied AdView and loads an ad whose request is non-personalized unless the user's setting is
 * PersonalizedAdsOn.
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

public class FooterAdMobExit extends FooterPromotion {

    private BaseActivity activity;
    private AdView adView;

    public FooterAdMobExit(BaseActivity activity, AdView adView) {
        super();

        this.activity = activity;
        this.adView = adView;
        // Shares the AdMob banner priority (1) with FooterAdMob.
        this.priority = FooterPromotion.FooterPromotionAdMobBanner;
    }

    @Override
    public boolean isReady() {
        AdsPreferences preferences = activity.getApp().getPlayerController().getAdsPreferences();

        // Ads preferences that have not arrived yet mean not ready, rather than a null
        // dereference.
        if (preferences == null)
            return false;

        return preferences.isExitBannerEnabled() && adView != null;
    }

    @Override
    public void show() {
        // Relies on isReady having confirmed that adView is non-null.
        this.adView.setVisibility(View.VISIBLE);

        // Only PersonalizedAdsOn gives a plain request; every other value adds
        // InterstitialBuilder's non-personalized extras bundle for AdMobAdapter.
        AdRequest adRequest = activity.getApp().getUserPreferences().getPersonalizedAds() ==
                UserPreferences.PersonalizedAdsOn ?
                new AdRequest.Builder().build() :
                new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,
                        InterstitialBuilder.getInstance().nonPersonalizedAdsBundle()).build();
        adView.loadAd(adRequest);
    }

}
