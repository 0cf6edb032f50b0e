/*
 * Renders one league row with a player's image, position, name and rankListTotalPoints beside a
 * feather icon. setInfo fills the row and picks its background, either from a dark/light stripe or
 * from the highlighted own-row style. setInvisible blanks every field, so the slot keeps its place
 * but shows nothing. The text colours saved at construction let a reused row drop the highlight
 * colours.
 */
package rs.dorbevia.selvavik.android.gui.lobby.league;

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

public class LeagueItemVersion2 extends RelativeLayout {

	private RoundedImageView playerImage;
	private FontTextView playerPosition;
	private FontTextView playerName;
	private FontTextView playerFeathers;
	private ImageView playerFeathersIcon;
	private View playerOverlapCover;

	private int backgroundResource;
	/**
	 * Only setInfo sets this. setInvisible leaves it unchanged, so isMe reports the state from the
	 * last setInfo call.
	 */
	private boolean itsMe = false;
	private ColorStateList defaultNameColors;
	private ColorStateList defaultPositionColors;

	public LeagueItemVersion2(Context context) {
		this(context, null);

	}

	public LeagueItemVersion2(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.league_item_version_2, this);

		playerImage = (RoundedImageView) findViewById(R.id.player_image);
		playerPosition = (FontTextView) findViewById(R.id.player_position);
		playerName = (FontTextView) findViewById(R.id.player_name);
		playerFeathers = (FontTextView) findViewById(R.id.player_feathers);
		playerFeathersIcon = (ImageView) findViewById(R.id.feather_icon);
		playerOverlapCover = findViewById(R.id.player_overlap_cover);
		// These are read right after inflation, before any setInfo recolours the text, so non-own
		// rows can restore the layout's original colours.
		defaultNameColors = playerName.getTextColors();
		defaultPositionColors = playerPosition.getTextColors();
	}

	public void setInfo(ApplicationService app, PlayerInfoBase player, int position, boolean myPlace, int background) {
		// The image width is 11/13 of the league item height minus the version-2 image margin on
		// both sides. For example, a height of 130 and a margin of 5 give 110 − 10 = 100 pixels.
		playerImage.getLayoutParams().width = (int) (((app.getDimensionManager().getLeagueItemHeight() * 11 / 13.0f))
				- getResources().getDimension(R.dimen.league_image_margin_version_2) * 2);

		playerImage.setVisibility(View.VISIBLE);
		playerFeathersIcon.setImageResource(R.drawable.feather);

		// Any background value other than 0 picks the light variant. LeagueListVersion2 passes i %
		// 2, which alternates the two.
		backgroundResource = background == 0 ? R.drawable.league_background_dark_blue_ver_2
				: R.drawable.league_background_light_blue_ver_2;

		itsMe = myPlace;

		if (myPlace) {
			backgroundResource = R.drawable.league_me_background_ver_2;
			playerName.setTextColor(getResources().getColor(R.color.caspian_blue));
			playerPosition.setTextColor(getResources().getColor(R.color.caspian_blue));
		} else {
			playerName.setTextColor(defaultNameColors);
			playerPosition.setTextColor(defaultPositionColors);
		}

		setBackgroundResource(backgroundResource);

		// Zero or negative positions show "-". For example, 0 shows "-" and 4 shows "4".
		if (position <= 0) {
			playerPosition.setText("-");
		} else {
			playerPosition.setText("" + position);
		}

		playerName.setText(player.name);

		playerFeathers.setText("" + player.rankListTotalPoints);

		// The size requested from the image manager is worked out apart from the layout width
		// above. It uses the full item height and the league_image_margin dimension.
		int margin = (int) app.getResources().getDimension(R.dimen.league_image_margin);
		int width = app.getDimensionManager().getLeagueItemHeight() - (margin * 2);

		app.getImageManager().displayImage(player, playerImage, width, width);

		playerOverlapCover.setVisibility(View.VISIBLE);
	}

	public void setInvisible() {
		playerFeathersIcon.setImageResource(0);
		playerImage.setVisibility(View.GONE);
		setBackgroundResource(0);
		playerName.setText("");
		playerFeathers.setText("");
		playerPosition.setText("");
		playerOverlapCover.setVisibility(View.GONE);
	}

	public boolean isMe() {
		return itsMe;
	}
}
