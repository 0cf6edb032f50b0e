/*
 * A PlayerAction reporting that a promotion was shown, giving the promotion type and the spot as
 * int codes.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class SpotPromotionShown extends PlayerAction {

  public int promotionType;
  public int spot;

  public SpotPromotionShown() {}

  public SpotPromotionShown(int promotionType, int spot) {
    this.promotionType = promotionType;
    this.spot = spot;
  }
}
