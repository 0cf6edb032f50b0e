/*
 * Turns the spot configuration held by the player controller into a populated Spot. build creates
 * the Spot, and addPromotionFromSpotItem keeps the SpotItems whose spotId matches and maps each
 * item's promotion code to a Promotion subclass. Codes 4, 5 and 7 fan out into one promotion per
 * image promotion, video promotion or commercial survey, so one SpotItem may yield zero or many
 * entries. getSpotName supplies the analytics label used by Spot and the promotion classes.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.selvavik.player.commercialsurvey.message.CommercialSurvey;
import rs.selvavik.player.message.ImagePromotion;
import rs.selvavik.player.message.PromotionAdsPreferences;
import rs.selvavik.player.message.SpotConfiguration;
import rs.selvavik.player.message.SpotItem;
import rs.selvavik.player.message.VideoPromotion;

public class SpotBuilder {

    private static void addPromotionFromSpotItem(Spot spot, BaseActivity activity, int spotId) {
        SpotConfiguration spotConfiguration = activity.getApp().getPlayerController().getSpotConfiguration();
        PromotionAdsPreferences paPreference = activity.getApp().getPlayerController().getPromotionAdsPreferences();
        // Missing preferences give empty lists, so codes 4 and 5 then add nothing instead of
        // failing.
        List<ImagePromotion> imagePromotions = paPreference != null ? paPreference.imagePromotions : new ArrayList<>();
        List<VideoPromotion> videoPromotions = paPreference != null ? paPreference.videoPromotions : new ArrayList<>();
        for (SpotItem spotItem : getSpotItemFromConfiguration(spotConfiguration, spotId)) {
            // promotion type 0 means no ads
            if (spotItem != null && spotItem.promotion != 0) {
                // Codes not handled in this chain, such as 8 or anything above 9, are skipped
                // silently.
                if (spotItem.promotion == 1) {
                    spot.addPromotion(new RewardedVideoPromotionBooster(activity, spotItem));
                } else if (spotItem.promotion == 2) {
                    spot.addPromotion(new RewardedVideoPromotionTokens(activity, spotItem));
                } else if (spotItem.promotion == 3) {
                    spot.addPromotion(new Interstitial(activity, spotItem));
                } else if (spotItem.promotion == 4) {
                    // Every image promotion shares the same SpotItem, so all of them get its
                    // priority.
                    for (ImagePromotion imagePromotion : imagePromotions) {
                        spot.addPromotion(new ImageInterceptor(activity, spotItem, imagePromotion));
                    }
                } else if (spotItem.promotion == 5) {
                    for (VideoPromotion videoPromotion : videoPromotions) {
                        spot.addPromotion(new VideoInterceptor(activity, spotItem, videoPromotion));
                    }
                }
                else if (spotItem.promotion == 6) {
                    spot.addPromotion(new RateGame(activity, spotItem));
                } else if (spotItem.promotion == 7) {
                    // As with codes 4 and 5, each survey reuses this SpotItem's priority and spot
                    // id.
                    for (CommercialSurvey commercialSurvey : activity.getApp().getPlayerController().getCommercialSurveys()) {
                        spot.addPromotion(new Survey(activity, spotItem, commercialSurvey));
                    }
                }
                else if(spotItem.promotion == 9){
                    spot.addPromotion(new PermitNotification(activity, spotItem));
                }
            }
        }
    }

    /**
     * Returns an empty list when the configuration is null, so build then yields a Spot with no
     * promotions and getBestFit returns null.
     */
    private static ArrayList<SpotItem> getSpotItemFromConfiguration(SpotConfiguration spotConfiguration, int spotId) {
        ArrayList<SpotItem> spotItems = new ArrayList<>();
        if (spotConfiguration != null) {
            for (SpotItem spotItem : spotConfiguration.spotItems) {
                if (spotItem.spotId == spotId) {
                    spotItems.add(spotItem);
                }
            }
        }

        return spotItems;
    }

    public static Spot build(BaseActivity activity, int spotId){
        Spot spot = new Spot(activity, spotId);
        addPromotionFromSpotItem(spot, activity, spotId);
        return spot;
    }

    /**
     * Uses the no-argument Spot, so the spot id is UNKNOWN_SPOT_ID and no tracking event is sent;
     * the two footers compete only through their priorities and readiness.
     */
    public static Spot buildLobbyFooterBannerSpot(BaseActivity activity, RelativeLayout footerPromo, AdView bannerAdView) {
        Spot spot = new Spot();
        spot.addPromotion(new FooterInternal(activity, footerPromo));
        spot.addPromotion(new FooterAdMob(activity, bannerAdView));

        return spot;
    }

    /**
     * Maps ids 0 to 7 to fixed labels; any other id, including UNKNOWN_SPOT_ID, gives
     * "SpotUnknown".
     */
    public static String getSpotName(int spotId) {
        switch (spotId) {
            case 0:
                return "SpotAfterGameScreen";

            case 1:
                return "SpotAfterDailyReward";

            case 2:
                return "SpotAfterGameResultAnimation";

            case 3:
                return "SpotAfterLoadingScreen";

            case 4:
                return "SpotAfterAchievementRoom";
            case 5:
                return "SpotAfterLeagueRoom";
            case 6:
                return "SpotOnGameStartClick";
            case 7:
                return "SpotFreeTokensRoom";
        }
        return "SpotUnknown";
    }
}
