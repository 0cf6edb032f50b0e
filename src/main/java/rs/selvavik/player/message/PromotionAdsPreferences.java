/*
 * A ServerEvent bundling promotion settings for the client: an active flag, image and video
 * promotion texts, links and reward counts, association ad flags, a payment gateway code and logo
 * replacement settings. Single image and video fields sit beside the imagePromotions and
 * videoPromotions lists, which start empty rather than null so callers can append to them
 * directly.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;
import java.util.List;

import rs.selvavik.communication.message.ServerEvent;

public class PromotionAdsPreferences extends ServerEvent {
  public boolean isActive;

  public int   imageId;
  @Deprecated
  public String message;

  @Deprecated
  public String imageTitle;
  public String imageText;
  public String imgUrlLobby;
  public String associationAdImage;

  /**
   * Sixteen flags, all false by default; valid indexes run from 0 to 15, and any other index
   * throws when used.
   */
  public boolean[] associationAdPositions = new boolean[16];
  public boolean isAssociationAdActive;

	public String imgUrlPuzzle;
	public String imgUrlQuiz;
	public String linkUrlImage;
	public String linkUrlLobby;
	
	public String imageTitleText;
	public String imageButtonText;
	@Deprecated
	public int tokensRewardCount;

	public String videoTitleText;
	public int videoId;
	public String videoUrl;
	public String videoText;
	public String videoButtonText;
	public String linkUrlVideo;
	public int videoRewardCount;
	public boolean hasSeenImage;

	public boolean hasWatchedVideo;
	
	public List<ImagePromotion> imagePromotions = new ArrayList<ImagePromotion>();
	public List<VideoPromotion> videoPromotions = new ArrayList<VideoPromotion>();
	
	public int paymentGatewayType = 0;

	public String imageUrl;
	
  public String owlReplacementImageUrl;
  public boolean isLogoPromotionActive;
}
