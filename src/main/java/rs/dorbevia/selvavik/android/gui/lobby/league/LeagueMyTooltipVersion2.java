/*
 * Builds a tooltip with the current player's own league details: rating, rank icon and title,
 * total score, and the best score for each weekday. The constructor inflates the layout and
 * positions the content relative to the anchor view through setPosition. It then gathers the
 * per-day views in Monday-first order and fills them from the player info held by the player
 * controller. The three arrays must be filled before fillData runs, because it writes into them by
 * day index.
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
import rs.dorbevia.selvavik.android.gui.lobby.RankDescriptor;
import rs.dorbevia.selvavik.android.gui.lobby.RankRegistry;
import rs.dorbevia.selvavik.android.gui.lobby.TooltipVersion2;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.selvavik.player.league.message.ListPositionMaximum;
import rs.selvavik.player.message.PlayerInfo;

public class LeagueMyTooltipVersion2 extends TooltipVersion2 {

	private FontTextView[] weekdayScore;
	private ImageView[] highScoreImg;
	private View[] daySelected;

	public LeagueMyTooltipVersion2(Context context) {
		super(context);
	}

	public LeagueMyTooltipVersion2(LobbyActivity lobbyActivity, View view) {
		super(lobbyActivity, lobbyActivity.getMainContainer());

		weekdayScore = new FontTextView[7];
		highScoreImg = new ImageView[7];
		daySelected = new View[7];

		inflate(lobbyActivity, R.layout.tooltip_version_2_league_me, this);

		// content must be assigned before setPosition, which sets its layout parameters.
		content = (RelativeLayout) findViewById(R.id.league_tooltip_content);
		setPosition(view, R.dimen.league_my_tooltip_version_2_width, R.dimen.league_my_tooltip_version_2_height,
				view.getHeight() / 4);

		weekdayScore[0] = (FontTextView) findViewById(R.id.monday_score);
		weekdayScore[1] = (FontTextView) findViewById(R.id.tuesday_score);
		weekdayScore[2] = (FontTextView) findViewById(R.id.wednesday_score);
		weekdayScore[3] = (FontTextView) findViewById(R.id.thursday_score);
		weekdayScore[4] = (FontTextView) findViewById(R.id.friday_score);
		weekdayScore[5] = (FontTextView) findViewById(R.id.saturday_score);
		weekdayScore[6] = (FontTextView) findViewById(R.id.sunday_score);

		highScoreImg[0] = (ImageView) findViewById(R.id.monday_high);
		highScoreImg[1] = (ImageView) findViewById(R.id.tuesday_high);
		highScoreImg[2] = (ImageView) findViewById(R.id.wednesday_high);
		highScoreImg[3] = (ImageView) findViewById(R.id.thursday_high);
		highScoreImg[4] = (ImageView) findViewById(R.id.friday_high);
		highScoreImg[5] = (ImageView) findViewById(R.id.saturday_high);
		highScoreImg[6] = (ImageView) findViewById(R.id.sunday_high);

		daySelected[0] = (View) findViewById(R.id.monday_selection);
		daySelected[1] = (View) findViewById(R.id.tuesday_selection);
		daySelected[2] = (View) findViewById(R.id.wednesday_selection);
		daySelected[3] = (View) findViewById(R.id.thursday_selection);
		daySelected[4] = (View) findViewById(R.id.friday_selection);
		daySelected[5] = (View) findViewById(R.id.saturday_selection);
		daySelected[6] = (View) findViewById(R.id.sunday_selection);

		PlayerInfo info = lobbyActivity.getApp().getPlayerController().getPlayerInfo();
		fillData(info);
	}

	/**
	 * Anchors the tooltip to the parent's right edge with a fixed right margin, so only the
	 * vertical position follows the anchor view. If the view's centre is in the upper half of the
	 * parent, the tooltip starts addToMarginTop below that centre and uses quadrant 0. Otherwise
	 * its top sits the tooltip height plus the offset above the centre, and quadrant 2 is kept.
	 * Example: a centre y of 900, a height of 200 and an offset of 50 give a top margin of 650.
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

		int where = 2;

		if (pos[1] < containerCenter[1]) {
			pos[1] += addToMarginTop;
			where = 0;
		} else {
			pos[1] -= size[1] + addToMarginTop;
		}

		setQuadrant(where);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);

		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		params.setMargins(0, pos[1], (int) getResources().getDimension(R.dimen.tooltip_version_2_margin_m), 0);
		content.setLayoutParams(params);
	}

	private void fillData(PlayerInfo info) {
		RankDescriptor d = RankRegistry.instance().getRangDescriptor(info.rank);

		FontTextView title = (FontTextView) findViewById(R.id.rating_label);
		title.setText(getResources().getString(R.string.rating) + ": ");

		title = (FontTextView) findViewById(R.id.rating_count);
		// Ratings below 1000 get two leading spaces and larger ones get one. For example, 850
		// becomes "  850" and 1200 becomes " 1200".
		title.setText((info.rankingPoints < 1000 ? "  " : " ") + info.rankingPoints);

		ImageView icon = (ImageView) findViewById(R.id.title_icon);
		icon.setImageResource(RankRegistry.instance().getSmallIconResource(info.rank));

		title = (FontTextView) findViewById(R.id.total_score);
		title.setText(info.rankListTotalPoints + "");

		String simp = d.getSimpleName(getContext());
		String name = d.getNameOrder(getContext());

		// The simple name and the name order are joined and coloured in two spans: azovian_blue
		// for the first part and caspian_blue for the rest.
		SpannableString s = new SpannableString(simp + name);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.azovian_blue)), 0, simp.length(), 0);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.caspian_blue)), simp.length(),
				simp.length() + name.length(), 0);

		title = (FontTextView) findViewById(R.id.title_name);
		title.setText(s);

		// Each entry's dayOfWeek is turned into a Monday-first index. Days without an entry keep
		// the layout's text. Every entry flagged isTodayMaximum gets its selection marker and
		// high-score image shown.
		for (ListPositionMaximum max : info.getWeeklyHighScores()) {
			int day = max.dayOfWeek;
			weekdayScore[getProperDay(day)].setText(max.maximum + "");
			if (max.isTodayMaximum) {
				setActiveDay(getProperDay(max.dayOfWeek));
			}
		}
	}

	private void setActiveDay(int day) {
		daySelected[day].setVisibility(View.VISIBLE);
		highScoreImg[day].setVisibility(View.VISIBLE);
	}

	// Maps a day of week where Sunday is 1 to an index starting with Monday at 0
	public int getProperDay(int day) {
		// Example: 1 gives 6 (Sunday), 2 gives 0 (Monday) and 7 gives 5. Only inputs 1 to 7 give
		// indexes inside the seven-slot arrays.
		if (day == 1) {
			return 6;
		}
		return day - 2;
	}
}
