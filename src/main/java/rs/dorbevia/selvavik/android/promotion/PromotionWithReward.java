/*
 * Extends Promotion with FTR readiness, a reward amount and an FTR title.
 */
package rs.dorbevia.selvavik.android.promotion;

public abstract class PromotionWithReward extends Promotion {

    public abstract boolean isReadyForFTR();

    public abstract int getRewardAmount();

    public abstract String getFTRTitle();
}
