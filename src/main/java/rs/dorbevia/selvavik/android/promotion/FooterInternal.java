/*
 * Shows a server-configured image banner in a footer container. isReady requires promotion ads
 * preferences with a non-empty lobby image URL. show fills the container through BannerBuilder
 * with the lobby link and image, and tracks a "shown" event each time it runs. It also installs a
 * tap handler that tracks the click and sends AdPromotionBannerClick to the player controller.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.util.BannerBuilder;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.player.message.AdPromotionBannerClick;
import rs.selvavik.player.message.PromotionAdsPreferences;

public class FooterInternal extends FooterPromotion {

    private BaseActivity activity;
    private RelativeLayout adsContainer;

    public FooterInternal(BaseActivity activity, RelativeLayout adsContainer) {
        super();

        this.activity = activity;
        this.adsContainer = adsContainer;
        // Uses the image-link priority (2), not the AdMob banner value of 1.
        this.priority = FooterPromotion.FooterPromotionImageLinkBanner;
    }

    @Override
    public void show() {
        // These reads have no null check on the preferences, so show depends on isReady having
        // just seen them present.
        String linkURL = activity.getApp().getPlayerController().getPromotionAdsPreferences().linkUrlLobby;
        String imageURL = activity.getApp().getPlayerController().getPromotionAdsPreferences().imgUrlLobby;

        adsContainer.setVisibility(View.VISIBLE);

        BannerBuilder.setImageBanner(activity, adsContainer, linkURL, imageURL,
                0, "", view -> {
                    activity.getApp().getTracker().trackAction("promotion_ad_banner_click_lobby");
                    activity.getApp().getPlayerController().sendMessage(new AdPromotionBannerClick());
                });

        // Tracked once per show call, whether or not the image has finished loading.
        activity.getApp().getTracker().trackAction("promotion_ad_banner_shown_lobby");
    }

    @Override
    public boolean isReady() {
        PromotionAdsPreferences preferences = activity.getApp().getPlayerController().getPromotionAdsPreferences();

        if (preferences == null)
            return false;

        String imageURL = preferences.imgUrlLobby;

        Logger.getInstance().logDebug("xxx", "imageURL: " + imageURL);

        // Both null and "" count as not ready. A missing link URL does not block readiness.
        return imageURL != null && !imageURL.isEmpty();
    }
}
