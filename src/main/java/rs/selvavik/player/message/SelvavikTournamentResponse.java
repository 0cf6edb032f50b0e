/*
 * A PlayerAction with a player's answer to a tournament offer: accepted, or declined with or
 * without interest. The no-argument constructor sets StatusUndefined (-1) so that an unanswered
 * response differs from StatusAccepted, which is 0 and would otherwise be the int default.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class SelvavikTournamentResponse extends PlayerAction {

  /**
   * Status vrednosti
   */
  public static final int StatusAccepted = 0;
  public static final int StatusDeclinedAndInterested = 1;
  public static final int StatusDeclinedAndNotInterested = 2;
  public static final int StatusUndefined = -1;


  public int status;

  public SelvavikTournamentResponse() {
    status = StatusUndefined;
  }

  public SelvavikTournamentResponse(int status) {
    this.status = status;
  }
}
