/*
 * A PlayerAction that carries the time a ping was started and an acknowledgement id, both zero
 * after the no-argument constructor.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class PlayerPing extends PlayerAction {

  public long startTimeMillis;
  public long ackId;

  public PlayerPing() {
  }

  public PlayerPing(long startTimeMillis) {
    this.startTimeMillis = startTimeMillis;
  }

  public long getAckId() {
    return ackId;
  }

  public String toString() {
    return null;
  }
}
