/*
 * A ServerEvent naming the currency of a tournament demo as Token (0) or Rsd (1), with Token
 * chosen by the no-argument constructor.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class SelvavikTournamentDemo extends ServerEvent {

  public static final int Token = 0;
  public static final int Rsd   = 1;

  // Token ili Rsd
  public int currency;

  public SelvavikTournamentDemo() {
    currency = Token;
  }

  public SelvavikTournamentDemo(int currency) {
    this.currency = currency;
  }
}
