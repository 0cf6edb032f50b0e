/*
 * A framed slot that shows one player's rounded picture or, while no picture is set, a loading
 * spinner. Both constructors inflate the layout and look up the image and spinner. Callers then
 * size the image with setImageParams, fill it with setPlayerImage, which hides the spinner, and
 * empty it with clearPlayerImage, which shows the spinner again.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.facebook.ImageManager;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;
import rs.selvavik.player.message.PlayerInfo;

public class TournamentPlayerMatchingHolder extends FrameLayout {

  public TournamentPlayerMatchingHolder(Context context) {
    super(context);
    init(context);
  }

  public TournamentPlayerMatchingHolder(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Both constructors go through here, so every holder has its image and progress references
   * before any setter can run.
   */
  private void init(Context context) {
    inflate(context, R.layout.tournament_player_matching_holder, this);
    playerImage = (RoundedImageView)findViewById(R.id.player_holder_image);
    loadingProgress = (ProgressBar)findViewById(R.id.player_holder_progress);
  }

  private RoundedImageView playerImage;
  private ProgressBar      loadingProgress;

  /**
   * The matching view passes half the configured holder image size as the radius, which rounds a
   * square image of that size into a circle.
   */
  protected void setImageParams(LayoutParams params, float cornerRadius) {
    playerImage.setLayoutParams(params);
    playerImage.setCornerRadius(cornerRadius);
  }

  protected void setPlayerImage(ImageManager imageManager, PlayerInfo playerInfo, int imageSize) {
    imageManager.displayImage(playerInfo, playerImage, imageSize, imageSize);
    loadingProgress.setVisibility(View.INVISIBLE);
  }
  
  protected void clearPlayerImage(){
	  playerImage.setImageDrawable(null);
	  loadingProgress.setVisibility(View.VISIBLE);
  }
}
