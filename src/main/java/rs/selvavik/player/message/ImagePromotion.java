/*
 * Plain data for one image promotion: image, link, texts, reward count and display flags; ftrTitle
 * has a fixed default, and the other fields start at null, 0 or false.
 */
package rs.selvavik.player.message;

public class ImagePromotion
{
	public int campaignType;
	public int imageId;
	public String imageUrl;
	public String linkUrlImage;
	public String imageText;
	public int imageRewardCount;
	public boolean isFTR;

	public String ftrTitle = "ZARADI"; 
	public String imageTitleText;
	public String imageButtonText;

	public boolean needsToShow;
	public boolean hasSeenImage;
}
