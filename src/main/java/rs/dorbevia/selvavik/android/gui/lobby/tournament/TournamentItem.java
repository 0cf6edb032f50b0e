/*
 * A leaderboard row that inflates its own layout, caches its child views, and is either filled
 * with one player's data through setInfo or blanked through setInvisible. setInfo picks the row
 * background, writes the rank, name and points, and requests a square avatar sized from the item
 * height. A rank of zero or less shows "-". isMe reports the flag from the last setInfo call;
 * setInvisible leaves that flag unchanged.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;
import rs.selvavik.player.message.PlayerInfoBase;

public class TournamentItem extends RelativeLayout {

	private RoundedImageView playerImage;
	private FontTextView playerName;
	private FontTextView playerPosition;
	private FontTextView playerFeathers;
	
	private ImageView playerFeathersIcon;
	
	private int backgroundResource;
	/**
	 * Set only by setInfo, so after setInvisible it still holds the value of the previous fill.
	 */
	private boolean itsMe = false; 

	public TournamentItem(Context context) {
		this(context, null);
	}

	public TournamentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.tournament_item, this);
		
		playerImage = (RoundedImageView) findViewById(R.id.player_image);
		playerPosition = (FontTextView) findViewById(R.id.player_position);
		playerName = (FontTextView) findViewById(R.id.player_name);
		playerFeathers = (FontTextView) findViewById(R.id.player_feathers);
		
		playerFeathersIcon = (ImageView) findViewById(R.id.feather_icon);
	}

	/**
	 * position is the displayed rank, while pos only chooses the stripe: 0 gives dark blue and any
	 * other value gives light blue. When itsMe is true, that choice is overridden by the "me"
	 * background.
	 */
	public void setInfo(ApplicationService app, PlayerInfoBase info, int position, boolean itsMe, int pos) {
		playerImage.setVisibility(View.VISIBLE);
		
		playerFeathersIcon.setImageResource(R.drawable.feather);
		backgroundResource = (pos == 0) ? R.drawable.tournament_background_dark_blue : R.drawable.tournament_background_light_blue;
		this.itsMe = itsMe;
		
		if (itsMe) {
			backgroundResource = R.drawable.tournament_me_background;
		}

		setBackgroundResource(backgroundResource);
		
		// setting position
		if (position <= 0) {			
			// A rank of 0 or a negative rank is shown as a dash instead of a number.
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
		// The avatar is a square whose side is the item height minus the image margin on both
		// sides. For example, a height of 100 px and a margin of 5 px give 90 x 90.
		int height = width;
		app.getImageManager().displayFacebookImage(info.facebookId, playerImage, R.drawable.avatar, width, height);
	}
	
	/**
	 * Resource id 0 clears both the feather icon and the row background. The image is set to GONE
	 * rather than INVISIBLE, so it takes no layout space while the row is blank.
	 */
	public void setInvisible() {
		playerFeathersIcon.setImageResource(0);
		playerImage.setVisibility(View.GONE);
		setBackgroundResource(0);
		playerName.setText("");
		playerFeathers.setText("");
		playerPosition.setText("");
	}
	
	public boolean isMe(){
		return itsMe;
	}
	
}
