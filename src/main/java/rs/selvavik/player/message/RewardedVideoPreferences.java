/*
 * Settings for rewarded videos: an enabled flag, a price, an AdMob id, how many videos remain and
 * how many there were at the start, and codes for the reward type and position. The full
 * constructor stores remainingVideos into initialVideos too, and decRemainingVideos lowers only
 * the remaining figure, so initialVideos minus remainingVideos gives the number used: from 3
 * initial, two calls leave 1, meaning 2 used.
 */
package rs.selvavik.player.message;

public class RewardedVideoPreferences {
  public static final int TypeGoldToken = 0;
  public static final int TypeSilverToken = 1;
  public static final int TypeBooster = 2;

  public static final int PositionNone = 0;
  public static final int PositionDailyRewards = 1;
  public static final int PositionFreeTokensRoom = 2;
  public static final int PositionFreeBooster = 3;

  public boolean enabled;
  public int price;
  public String adMobId;
  public int remainingVideos;
  @Deprecated
  public boolean promote;
  public int initialVideos;
  public int type;
  public int position;

  public RewardedVideoPreferences() {
  }

  public RewardedVideoPreferences(boolean enabled, int price, String adMobId, int remainingVideos, int type, int position) {
    this.enabled = enabled;
    this.price = price;
    this.adMobId = adMobId;
    this.remainingVideos = remainingVideos;
    initialVideos = remainingVideos;
    this.type = type;
    this.position = position;
  }

  /**
   * Has no lower bound; a call at zero leaves the count at -1.
   */
  public void decRemainingVideos() {
    remainingVideos--;
  }
}
