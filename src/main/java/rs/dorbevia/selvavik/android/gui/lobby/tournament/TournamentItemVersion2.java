/*
 * A leaderboard row like TournamentItem, with extra per-row state. It caches the default name and
 * rank text colours when built and shows an overlap cover view only while the row holds data.
 * setInfo sets the avatar's layout width from the item height, recolours the name and rank for the
 * current player or restores the cached colours, then fills the texts and requests the avatar
 * image. setInvisible undoes the visible parts, including hiding the cover. Rows are refilled in
 * place, so every setInfo call must set colours explicitly.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;
import rs.selvavik.player.message.PlayerInfoBase;

public class TournamentItemVersion2 extends RelativeLayout {

	private RoundedImageView playerImage;
	private FontTextView playerName;
	private FontTextView playerPosition;
	private FontTextView playerFeathers;
	/**
	 * Shown at the end of setInfo and hidden by setInvisible, so its visibility tracks whether the
	 * row holds data.
	 */
	private View playerOverlapCover;
	
	private ImageView playerFeathersIcon;
	
	private int backgroundResource;
	private boolean itsMe = false; 
	/**
	 * Captured once in the constructor, before any recolouring. A row that once showed the current
	 * player can then return to the layout's colours.
	 */
	private ColorStateList defaultNameColors;
	private ColorStateList defaultPositionColors;

	public TournamentItemVersion2(Context context) {
		this(context, null);
	}

	public TournamentItemVersion2(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.tournament_item_version_2, this);
		
		playerImage = (RoundedImageView) findViewById(R.id.player_image);
		playerPosition = (FontTextView) findViewById(R.id.player_position);
		playerName = (FontTextView) findViewById(R.id.player_name);
		playerFeathers = (FontTextView) findViewById(R.id.player_feathers);
		
		playerFeathersIcon = (ImageView) findViewById(R.id.feather_icon);
		playerOverlapCover = findViewById(R.id.player_overlap_cover);
		defaultNameColors = playerName.getTextColors();
		defaultPositionColors = playerPosition.getTextColors();
	}

	public void setInfo(ApplicationService app, PlayerInfoBase info, int position, boolean itsMe, int pos) {
		// Layout width is 11/13 of the item height minus twice the version-2 image margin. For
		// example, a height of 130 gives 130*11/13.0 = 110, and with a margin of 5 the result is
		// 110 - 10 = 100. The integer product is divided as a float, and the whole result is
		// truncated to int.
		playerImage.getLayoutParams().width = (int) (app.getDimensionManager().getTournamentItemHeight() * 11 / 13.0F - 2.0F * getResources().getDimension(R.dimen.tournament_image_margin_version_2));
		
		playerImage.setVisibility(View.VISIBLE);
		
		playerFeathersIcon.setImageResource(R.drawable.feather);
		// pos 0 selects the dark stripe and any other value selects the light one. The "me" branch
		// below replaces this choice.
		backgroundResource = (pos == 0) ? R.drawable.tournament_background_dark_blue_ver_2 : R.drawable.tournament_background_light_blue_ver_2;
		this.itsMe = itsMe;
		
		if (itsMe) {
			backgroundResource = R.drawable.tournament_me_background_ver_2;
			playerName.setTextColor(getResources().getColor(R.color.caspian_blue));
			playerPosition.setTextColor(getResources().getColor(R.color.caspian_blue));
		} else {
			// Restoring the colours matters because a reused row that last showed the current
			// player would otherwise keep the highlight colour.
			playerName.setTextColor(defaultNameColors);
			playerPosition.setTextColor(defaultPositionColors);
		}

		setBackgroundResource(backgroundResource);
		
		// setting position
		if (position <= 0) {			
			playerPosition.setText("-");
		}
		else {
			playerPosition.setText("" + position);
		}
		
		// setting name
		playerName.setText(info.name);

		// setting feathers
		playerFeathers.setText("" + info.rankListTotalPoints);
		
		// setting image
		int width = app.getDimensionManager().getTournamentItemHeight() - (int) app.getResources().getDimension(R.dimen.tournament_image_margin) * 2;
		// The requested bitmap size uses the full item height and the tournament_image_margin
		// dimension, not the width assigned to the layout above.
		int height = width;
		app.getImageManager().displayFacebookImage(info.facebookId, playerImage, R.drawable.avatar, width, height);
		
		playerOverlapCover.setVisibility(View.VISIBLE);
	}
	
	public void setInvisible() {
		playerFeathersIcon.setImageResource(0);
		playerImage.setVisibility(View.GONE);
		setBackgroundResource(0);
		playerName.setText("");
		playerFeathers.setText("");
		playerPosition.setText("");
		// Hiding the cover here matches showing it in setInfo, so a blank row shows no cover.
		playerOverlapCover.setVisibility(View.GONE);
	}
	
	public boolean isMe(){
		return itsMe;
	}
	
}
