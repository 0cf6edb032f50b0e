/*
 * A ServerEvent with a two-state payment status, NotActive by default; the two setters switch
 * between the states, and isInProgress is true only for InProgress.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class TournamentPaymentStatus extends ServerEvent {
  public static final int NotActive   = 0;
  public static final int InProgress  = 1;

  public int status = NotActive;

  public void setInProgress() {
    status = InProgress;
  }

  public void setNotActive() {
    status = NotActive;
  }

  public boolean isInProgress() {
    return status == InProgress;
  }
}
