/*
 * One entry of a SpotConfiguration: a spot code, a promotion code from the constants here, and a
 * priority. The no-argument constructor sets PromotionNone, which is 0 and equals the int default;
 * the three-argument constructor stores all three values as given, without checking them against
 * the constants.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class SpotItem extends ServerEvent {

  public static final int PromotionNone = 0;
  public static final int PromotionFreeBooster = 1;
  public static final int PromotionFreeTokens = 2;
  public static final int AdMobInterstitial = 3;
  public static final int ImageInterceptor = 4;
  public static final int VideoInterceptor = 5;
  public static final int RateGame = 6;
  public static final int Survey = 7;
  public static final int AttDialogInfo = 8;
  public static final int PermitNotification = 9;

  public int spotId;
  public int promotion;
  public int priority;

  public SpotItem() {
    promotion = PromotionNone;
  }

  public SpotItem(int spotId, int promotion, int priority) {
    this.spotId = spotId;
    this.promotion = promotion;
    this.priority = priority;
  }
}
