/*
 * Base class for footer promotions, holding the two footer priority values; by default show does
 * nothing and isReady is true.
 */
package rs.dorbevia.selvavik.android.promotion;

public class FooterPromotion extends Promotion {

    public static final int FooterPromotionAdMobBanner = 1;
    public static final int FooterPromotionImageLinkBanner = 2;

    @Override
    public void show() {

    }

    @Override
    public boolean isReady() {
        return true;
    }
}
