/*
 * A ServerEvent holding a ping start time in milliseconds; the no-argument constructor leaves it
 * at zero until it is assigned.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.ServerEvent;

public class PlayerPingResponse extends ServerEvent {

  public long startTimeMillis;

  public PlayerPingResponse() {
  }

  public PlayerPingResponse(long startTimeMillis) {
    this.startTimeMillis = startTimeMillis;
  }

  public String toString() {
    return null;
  }
}
