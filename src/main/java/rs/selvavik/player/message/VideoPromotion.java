/*
 * Holds one video promotion's texts, links, ids, reward counts and flags; ftrTitle starts with a
 * preset text, while the other strings start null.
 */
package rs.selvavik.player.message;

public class VideoPromotion{
	public String videoText;
	public String videoTitleText;
	public String videoButtonText;
	public String videoUrl;
	public String linkUrlVideo;
	public int videoId;
	public int videoRewardCount;
	public int ftrRewardCount;
	public boolean isFTR;
	
	public boolean hasWatchedVideo;
	public boolean needsToShow;
	
	public String ftrTitle = "ZARADI";
}
