/*
 * Adds an adaptive banner ad below the text dialog's content. The constructor makes the footer
 * taller, inflates the ad container into content_container and posts a Runnable, so the ad is
 * built on a later pass of the main thread's queue rather than during construction. The Runnable
 * creates a centered AdView, sizes it from the container width via getAdSize, sets its unit id and
 * hands it to a Spot through FooterAdMobExit before calling showPromotion.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.promotion.FooterAdMobExit;
import rs.dorbevia.selvavik.android.promotion.Spot;

public class DialogTextAdaptiveAdsContainer extends DialogText {

    private RelativeLayout adaptiveAdsContainer;

    public DialogTextAdaptiveAdsContainer(BaseActivity parent, String title) {
        super(parent, title);
        final BaseActivity activity = parent;
        LayoutInflater inflater = parent.getLayoutInflater();
        RelativeLayout layout = contentHolder.findViewById(R.id.content_container);
        // The footer switches to the taller dimension meant for a banner.
        contentHolder.findViewById(R.id.dialog_footer).getLayoutParams().height = parent.getResources()
                .getDimensionPixelSize(R.dimen.dialog_footer_height_with_banner);
        inflater.inflate(R.layout.dialog_text_adaptive_ads_container, layout, true);
        adaptiveAdsContainer = layout.findViewById(R.id.adaptive_ads_container);
        // Deferred with post so the container has had a chance to be laid out before its width is
        // read.
        adaptiveAdsContainer.post(new Runnable() {
            @Override
            public void run() {
                Spot globalSpot = new Spot();
                AdView adView = new AdView(activity);
                // The view is attached first, then its params are replaced with wrap-content ones
                // centered in the container.
                adaptiveAdsContainer.addView(adView);
                adView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));

                RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adView.setLayoutParams(bannerParams);

                // Size and unit id are both set before the view is handed to the promotion, since
                // an AdView needs them before it can load.
                adView.setAdSize(getAdSize(activity, adaptiveAdsContainer));
                adView.setAdUnitId(activity.getResources().getString(R.string.ad_unit_exit_banner_id));

                globalSpot.addPromotion(new FooterAdMobExit(activity, adView));
                globalSpot.showPromotion();
            }
        });
    }

    /**
     * Converts the container width from pixels to dp for the adaptive size, e.g. 1080 px at
     * density 3.0 gives 360. Below API 30 there is no fallback, so a zero width stays 0.
     */
    private AdSize getAdSize(BaseActivity activity, RelativeLayout adContainer) {
        float adWidthPixels = adContainer.getWidth();
        if (Build.VERSION.SDK_INT >= 30) {
            // Fall back to the window width while the container has no width yet.
            WindowManager windowManager = parent.getWindowManager();
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            if (adWidthPixels == 0)
                adWidthPixels = bounds.width();
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int adWidth = (int) (adWidthPixels / density);
        // The library picks the banner height for this dp width in portrait orientation.
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
