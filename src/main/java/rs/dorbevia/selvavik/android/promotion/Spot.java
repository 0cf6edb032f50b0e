/*
 * Collects the promotions for one screen position and picks which one to show. getBestFit sorts
 * the list by descending priority and returns the first entry whose isReady() is true.
 * showPromotion reports that choice to analytics and then shows it. The list is filled only
 * through addPromotion and is sorted in place on every lookup.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.analytics.EventKeys;
import rs.dorbevia.selvavik.android.util.log.Logger;

public class Spot {
    public static final int UNKNOWN_SPOT_ID = -1;
    private static final String NO_ITEM_TO_SHOW = "NoItemToShow";

    /**
     * Null when the no-argument constructor is used, in which case trackItemShown sends nothing.
     */
    private BaseActivity activity;
    private int spotId;
    private ArrayList<Promotion> promotions = new ArrayList<>();

    public Spot() {
        spotId = UNKNOWN_SPOT_ID;
    }

    public Spot(BaseActivity activity, int spotId) {
        this.activity = activity;
        this.spotId = spotId;
    }

    public void showPromotion() {
        Logger.getInstance().logDebug("xxx", "showPromotion");
        Promotion promotion = getBestFit();
        // Tracking runs even when no promotion is ready, and then records NO_ITEM_TO_SHOW as the
        // item shown.
        trackItemShown(promotion);
        if(promotion != null){
            promotion.show();
        }
    }

    public void addPromotion(Promotion promotion) {
        Logger.getInstance().logDebug("xxx", "adding promotion: " + promotion);
        promotions.add(promotion);
    }

    public Promotion getBestFit() {
        // Higher priority comes first, and the sort is stable, so equal priorities keep their
        // insertion order. For example, priorities 3, 5, 1 become 5, 3, 1; if the 5 is not ready,
        // the 3 is returned.
        Collections.sort(promotions, new Comparator<Promotion>() {
            @Override
            public int compare(Promotion promotion, Promotion promotion2) {
                return promotion2.getPriority() - promotion.getPriority();
            }

        });

        for (Promotion promotion : promotions) {
            Logger.getInstance().logDebug("xxx", "promotion: " + promotion);
            if (promotion.isReady()) {
                Logger.getInstance().logDebug("xxx", "best fit: " + promotion.getPriority());
                return promotion;
            }
        }

        Logger.getInstance().logDebug("xxx", "best fit is null");
        return null;
    }

    public List<Promotion> getSortedPromotions() {
        Collections.sort(promotions, new Comparator<Promotion>() {
            @Override
            public int compare(Promotion promotion, Promotion promotion2) {
                return promotion2.getPriority() - promotion.getPriority();
            }
        });

        // Returns the internal list itself, so a caller's changes to it affect later lookups.
        return promotions;
    }

    public boolean hasAvailablePromotion() {
        // Re-sorts and re-checks readiness on each call, so a later getBestFit can return a
        // different result if readiness changes in between.
        return getBestFit() != null;
    }

    private void trackItemShown(Promotion promotion){
        if(activity != null && activity.getApp() != null) {
            Bundle b = new Bundle();
            b.putString(EventKeys.PARAM_SPOT_POSITION, SpotBuilder.getSpotName(spotId));
            b.putString(EventKeys.PARAM_ITEM_SHOWN, promotion != null ? promotion.getPromotionType() : NO_ITEM_TO_SHOW);
            activity.getApp().getTracker().trackAction("spot_item_shown", b);
        }
    }
}
