/*
 * A popup that shows the current player's rank icon and name, rating points, and the best score
 * for each weekday. The LobbyActivity constructor inflates the layout and positions the content
 * relative to an anchor view. It then caches the seven day containers and score texts in
 * Monday-first order and fills them from the player controller's PlayerInfo. setPosition centres
 * the popup horizontally in the parent. Vertically, it opens below the anchor when the anchor is
 * in the upper half of the parent, and above it otherwise.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.RankDescriptor;
import rs.dorbevia.selvavik.android.gui.lobby.RankRegistry;
import rs.dorbevia.selvavik.android.gui.lobby.Tooltip;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.selvavik.player.league.message.ListPositionMaximum;
import rs.selvavik.player.message.PlayerInfo;

public class TournamentMyTooltip extends Tooltip {

	private ImageView titleIcon;
	private FontTextView titleName;
	private FontTextView ratingCount;

	/**
	 * Both arrays are indexed Monday = 0 through Sunday = 6, which is the order getProperDay
	 * produces.
	 */
	private RelativeLayout[] dayContainer = new RelativeLayout[7];
	private FontTextView[] weekdayScore = new FontTextView[7];

	/**
	 * This constructor only calls super: it inflates nothing, and the view fields stay null.
	 */
	public TournamentMyTooltip(Context context) {
		super(context);
	}

	public TournamentMyTooltip(LobbyActivity lobbyActivity, View v) {
		super(lobbyActivity, lobbyActivity.getMainContainer());

		View.inflate(lobbyActivity, R.layout.tooltip_tournament_me, this);

		content = (RelativeLayout) findViewById(R.id.tournament_tooltip_content);
		// content must be assigned before this call, because setPosition gives it new layout
		// params. The vertical offset is a quarter of the anchor's height.
		setPosition(v, R.dimen.tournament_my_tooltip_width, R.dimen.tournament_my_tooltip_height, v.getHeight() / 4);
		setBackground();

		dayContainer[0] = (RelativeLayout) findViewById(R.id.monday_container);
		dayContainer[1] = (RelativeLayout) findViewById(R.id.tuesday_container);
		dayContainer[2] = (RelativeLayout) findViewById(R.id.wednesday_container);
		dayContainer[3] = (RelativeLayout) findViewById(R.id.thursday_container);
		dayContainer[4] = (RelativeLayout) findViewById(R.id.friday_container);
		dayContainer[5] = (RelativeLayout) findViewById(R.id.saturday_container);
		dayContainer[6] = (RelativeLayout) findViewById(R.id.sunday_container);

		weekdayScore[0] = (FontTextView) findViewById(R.id.monday_score);
		weekdayScore[1] = (FontTextView) findViewById(R.id.tuesday_score);
		weekdayScore[2] = (FontTextView) findViewById(R.id.wednesday_score);
		weekdayScore[3] = (FontTextView) findViewById(R.id.thursday_score);
		weekdayScore[4] = (FontTextView) findViewById(R.id.friday_score);
		weekdayScore[5] = (FontTextView) findViewById(R.id.saturday_score);
		weekdayScore[6] = (FontTextView) findViewById(R.id.sunday_score);

		titleIcon = (ImageView) findViewById(R.id.title_icon);
		titleName = (FontTextView) findViewById(R.id.title_name);
		ratingCount = (FontTextView) findViewById(R.id.rating_count);

		fillData(lobbyActivity.getApp().getPlayerController().getPlayerInfo());
	}

	@Override
	protected void setPosition(View v, int tooltipWidthId, int tooltipHeightId, int margin) {
		int[] pos = Locator.getCentralLocation(v);

		int[] center = { parent.getWidth() / 2, parent.getHeight() / 2 };
		int[] tooltipDimens = { (int) getResources().getDimension(tooltipWidthId), (int) getResources().getDimension(tooltipHeightId) };

		if (pos[1] < center[1]) {
			quadrant = quadrant1;
			pos[1] += margin;
		}
		else {
			quadrant = quadrant3;
			pos[1] = pos[1] - tooltipDimens[1] - margin;
		}

		pos[0] = center[0] - tooltipDimens[0] / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tooltipDimens[0], tooltipDimens[1]);
		params.setMargins(pos[0], pos[1], 0, 0);
		content.setLayoutParams(params);
	}

	/**
	 * Each high-score entry writes its maximum into the slot for its weekday. Days with no entry
	 * keep their text from the layout. Entries flagged as today's maximum also highlight their day
	 * container.
	 */
	private void fillData(PlayerInfo info) {
		RankDescriptor rankDecs = RankRegistry.instance().getRangDescriptor(info.rank);
		titleIcon.setImageResource(rankDecs.getLargeIconResource());
		titleName.setText(rankDecs.getNameTwoLines(getContext()).toUpperCase());
		// The rating line is the upper-cased rating string, followed by ": " and the player's
		// ranking points.
		ratingCount.setText(getContext().getResources().getString(R.string.rating).toUpperCase() + ": " + info.rankingPoints);
		
		ArrayList<ListPositionMaximum> highScores = info.getWeeklyHighScores();
		for (ListPositionMaximum dailyHighScore : highScores) {
			int day = dailyHighScore.dayOfWeek;
			weekdayScore[getProperDay(day)].setText("" + dailyHighScore.maximum);
			if (dailyHighScore.isTodayMaximum) {
				setActiveDay(getProperDay(dailyHighScore.dayOfWeek));
			}
		}
	}
	
	/**
	 * Only sets a background and never clears the other days, so more than one day can be
	 * highlighted if several entries carry the flag.
	 */
	private void setActiveDay(int index) {
		dayContainer[index].setBackgroundResource(R.drawable.weekday_today_background);
	}
	
	// maps a week day numbered from Sunday = 1 to an index starting with Monday = 0
	public int getProperDay(int day) {
		// For example, 1 (Sunday) gives 6, 2 (Monday) gives 0, and 7 (Saturday) gives 5. A day
		// outside 1 to 7 gives an index outside 0 to 6, which the arrays in fillData reject with
		// an exception.
		return (day == 1) ? 6 : day - 2;
	}
}
