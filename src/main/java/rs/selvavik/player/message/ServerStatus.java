/*
 * A ServerEvent reporting how many players are online, playing and registered, and whether a
 * maintenance period is on.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class ServerStatus extends ServerEvent {

  public int playersOnline;
  public int playersPlaying;
  public int playersRegistered;
  public boolean isMaintaingPeriod;

  /**
   * Leaves all counts at zero; the flag is set to false explicitly, which matches the boolean
   * default.
   */
  public ServerStatus() {
    isMaintaingPeriod = false;
  }

  public ServerStatus(int playersOnline, int playersPlaying, int playersRegistered, boolean isMaintaingPeriod) {
    this.playersOnline = playersOnline;
    this.playersPlaying = playersPlaying;
    this.playersRegistered = playersRegistered;
    this.isMaintaingPeriod = isMaintaingPeriod;
  }

  public String toString() {
    return null;
  }
}
