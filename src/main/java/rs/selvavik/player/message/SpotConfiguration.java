/*
 * A ServerEvent listing SpotItem entries; each entry's spotId takes one of the Spot codes declared
 * here, paired with a promotion code and a priority. The list starts empty rather than null, so
 * items can be appended to it directly.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class SpotConfiguration extends ServerEvent {

  public static final int SpotAfterGameScreen = 0;
  public static final int SpotAfterDailyReward = 1;
  public static final int SpotAfterGameResultAnimation = 2;
  public static final int SpotAfterLoadingScreen = 3;
  public static final int SpotAfterAchievementRoom = 4;
  public static final int SpotAfterLeagueRoom = 5;
  public static final int SpotOnGameStartClick = 6;
  public static final int SpotFreeTokensRoom = 7;

  public ArrayList<SpotItem> spotItems = new ArrayList<SpotItem>();

}
