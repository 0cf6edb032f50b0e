/*
 * A PlayerAction in which reporterId rates playerRatedId, with a numeric rating, cheater and
 * insulter flags and two remaining counts.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class PlayerRated extends PlayerAction {
  public long reporterId;
  public long playerRatedId;
  public int rating;
  public boolean isCheater;
  public boolean isInsulter;
  public int puzzleLeftCount;
  public int associationLeftCount;
}
