/*
 * Builds a league tooltip for a given player, showing their rating, rank icon and two-colour rank
 * title. The constructor inflates the layout and positions the content around the anchor view with
 * an offset of three eighths of its height. It then fills the fields from the player info passed
 * in.
 */
package rs.dorbevia.selvavik.android.gui.lobby.league;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.RankRegistry;
import rs.dorbevia.selvavik.android.gui.lobby.TooltipVersion2;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.selvavik.player.message.PlayerInfoBase;

public class LeagueTooltipVersion2 extends TooltipVersion2 {

	public LeagueTooltipVersion2(Context context) {
		super(context);
	}

	public LeagueTooltipVersion2(LobbyActivity lobbyActivity, View view, PlayerInfoBase info) {
		super(lobbyActivity, lobbyActivity.getMainContainer());

		inflate(lobbyActivity, R.layout.tooltip_version_2_league, this);

		content = (RelativeLayout) findViewById(R.id.league_tooltip_content);
		setPosition(view, R.dimen.league_tooltip_version_2_width, R.dimen.league_tooltip_version_2_height,
				( view.getHeight() * 3 ) / 8 );

		fillData(info, lobbyActivity);
	}

	/**
	 * Centres the tooltip horizontally in the parent. It goes below the anchor's centre when that
	 * centre is in the upper half (quadrant 0) and above it otherwise (quadrant 2). Example: a
	 * parent width of 1000 and a tooltip width of 400 give a left margin of 300. An anchor centre
	 * y of 900, a height of 200 and an offset of 60 give a top margin of 640.
	 */
	@Override
	protected void setPosition(View view, int widthDimenRes, int heightDimenRes, int addToMarginTop) {
		inflate(getContext(), R.layout.tooltip_version_2_league_background,
				(RelativeLayout) findViewById(R.id.tooltip_background_container));
		int[] pos = Locator.getCentralLocation(view);
		int[] containerCenter = new int[2];

		containerCenter[0] = parent.getWidth() / 2;
		containerCenter[1] = parent.getHeight() / 2;

		int[] size = new int[2];
		size[0] = (int) getResources().getDimension(widthDimenRes);
		size[1] = (int) getResources().getDimension(heightDimenRes);

		int where = 0;

		if (pos[1] < containerCenter[1]) {
			pos[1] += addToMarginTop;
			where = 0;
		} else {
			pos[1] -= size[1] + addToMarginTop;
			where = 2;
		}

		pos[0] = containerCenter[0] - size[0] / 2;
		setQuadrant(where);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
		params.setMargins(pos[0], pos[1], 0, 0);
		content.setLayoutParams(params);
	}

	private void fillData(PlayerInfoBase info, LobbyActivity activity) {

		FontTextView title = (FontTextView) findViewById(R.id.rating_label);
		title.setText(activity.getResources().getString(R.string.rating) + ": ");

		title = (FontTextView) findViewById(R.id.rating_count);
		// Ratings under 1000 get two leading spaces and the rest get one, so the numbers line up.
		title.setText((info.rankingPoints < 1000 ? "  " : " ") + info.rankingPoints);

		ImageView icon = (ImageView) findViewById(R.id.title_icon);
		icon.setImageResource(RankRegistry.instance().getSmallIconResource(info.rank));

		// The rank descriptor is looked up once for each part of the title. The title is then
		// coloured in two spans: azovian_blue for the simple name and caspian_blue for the name
		// order.
		String simp = RankRegistry.instance().getRangDescriptor(info.rank).getSimpleName(activity);
		String name = RankRegistry.instance().getRangDescriptor(info.rank).getNameOrder(activity);

		SpannableString s = new SpannableString(simp + name);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.azovian_blue)), 0, simp.length(), 0);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.caspian_blue)), simp.length(),
				simp.length() + name.length(), 0);

		title = (FontTextView) findViewById(R.id.title_name);
		title.setText(s);
	}
}
