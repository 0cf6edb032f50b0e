/*
 * A ServerEvent telling the client which of three rating modes applies; the no-argument
 * constructor leaves rateType at 0, NO_RATE.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class PlayerRatingPreferences extends ServerEvent {
  public static final int NO_RATE        = 0;
  public static final int FORCE_RATE     = 1;
  public static final int ON_DEMAND_RATE = 2;

  public int rateType;

  public PlayerRatingPreferences() {
  }

  /**
   * true maps to FORCE_RATE (1) and false to ON_DEMAND_RATE (2), so this path never yields
   * NO_RATE.
   */
  public PlayerRatingPreferences(boolean rateOnce) {
    this(rateOnce ? FORCE_RATE : ON_DEMAND_RATE);
  }

  public PlayerRatingPreferences(int rateType) {
    this.rateType = rateType;
  }
}
