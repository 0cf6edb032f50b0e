/*
 * A PlayerAction reporting a round-trip time in milliseconds, zero when built with the no-argument
 * constructor.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class RoundTripTime extends PlayerAction {
  public long millis;

  public RoundTripTime() {
  }

  public RoundTripTime(long millis) {
    this.millis =millis;
  }

  public String toString() {
    return null;
  }
}
