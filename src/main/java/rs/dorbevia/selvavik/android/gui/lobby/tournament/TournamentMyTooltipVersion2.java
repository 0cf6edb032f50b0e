/*
 * Shows a tooltip with the player's own rank, rating, total list points and a Monday-to-Sunday row
 * of daily best scores. The constructor inflates the layout into this view and positions the box
 * against the tapped view v. It then caches the seven per-day score, marker and selection views
 * and fills them from the player controller's current PlayerInfo. setPosition puts the box above
 * or below the anchor, depending on which half of the parent the anchor's centre lies in, and pins
 * it to the right edge. fillData turns each weekly entry's day number into an array slot through
 * getProperDay.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.RankDescriptor;
import rs.dorbevia.selvavik.android.gui.lobby.RankRegistry;
import rs.dorbevia.selvavik.android.gui.lobby.TooltipVersion2;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.selvavik.player.league.message.ListPositionMaximum;
import rs.selvavik.player.message.PlayerInfo;

public class TournamentMyTooltipVersion2 extends TooltipVersion2 {

    /**
     * All three arrays use the same index, Monday = 0 through Sunday = 6, which is the order
     * getProperDay produces; fillData writes scores into them and setActiveDay shows the marker
     * views at that index.
     */
    private FontTextView[] weekdayScore = new FontTextView[7];
    private ImageView[] highScoreImg = new ImageView[7];
    private View[] daySelected = new View[7];

    public TournamentMyTooltipVersion2(Context context) {
        super(context);
    }

    public TournamentMyTooltipVersion2(LobbyActivity activity, final View v) {
        super(activity, activity.getMainContainer());

        inflate(activity, R.layout.tooltip_version_2_tournament_me, this);
        content = (RelativeLayout) findViewById(R.id.tournament_tooltip_content);
        // content must be assigned before this call, because setPosition gives content its layout
        // parameters; the vertical gap from the anchor is a quarter of the anchor's height.
        setPosition(v, R.dimen.tournament_my_tooltip_version_2_width, R.dimen.tournament_my_tooltip_version_2_height, v.getHeight() / 4);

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

        daySelected[0] = findViewById(R.id.monday_selection);
        daySelected[1] = findViewById(R.id.tuesday_selection);
        daySelected[2] = findViewById(R.id.wednesday_selection);
        daySelected[3] = findViewById(R.id.thursday_selection);
        daySelected[4] = findViewById(R.id.friday_selection);
        daySelected[5] = findViewById(R.id.saturday_selection);
        daySelected[6] = findViewById(R.id.sunday_selection);

        fillData(activity.getApp().getPlayerController().getPlayerInfo());
    }

    @Override
    protected void setPosition(View v, int widthRes, int heightRes, int verticalMargin) {
        inflate(getContext(), R.layout.tooltip_version_2_tournament_background, (RelativeLayout) findViewById(R.id.tooltip_background_container));

        int[] pos = Locator.getCentralLocation(v);
        int[] center = new int[]{parent.getWidth() / 2, parent.getHeight() / 2};
        int[] tooltipDimens = new int[]{(int) getResources().getDimension(widthRes), (int) getResources().getDimension(heightRes)};
        int quadrant;
        // If the anchor's centre is above the parent's midline, the box drops below it; otherwise
        // it sits above it. Example with parent height 1000 (midline 500), margin 20 and box
        // height 200: an anchor centred at y 300 gives top 320 and quadrant 0, and one centred at
        // y 700 gives top 700 - 200 - 20 = 480 and quadrant 2.
        if (pos[1] < center[1]) {
            quadrant = 0;
            pos[1] += verticalMargin;
        } else {
            quadrant = 2;
            pos[1] = pos[1] - tooltipDimens[1] - verticalMargin;
        }

        setQuadrant(quadrant);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tooltipDimens[0], tooltipDimens[1]);
        // The horizontal position ignores the anchor: the box is right-aligned with a fixed right
        // margin, and only the top margin comes from pos.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, pos[1], (int) getResources().getDimension(R.dimen.tooltip_version_2_margin_m), 0);
        content.setLayoutParams(params);
    }

    private void fillData(PlayerInfo info) {
        // rankDecs comes from the player's rank and supplies both title parts below. The rating
        // text gets two leading spaces below 1000 and one otherwise, so 850 shows as "  850" and
        // 1200 as " 1200".
        RankDescriptor rankDecs = RankRegistry.instance().getRangDescriptor(info.rank);

        ((FontTextView) findViewById(R.id.rating_label)).setText(getResources().getString(R.string.rating) + ": ");
        ((FontTextView) findViewById(R.id.rating_count)).setText(((info.rankingPoints < 1000) ? "  " : " ") + info.rankingPoints);
        ((ImageView) findViewById(R.id.title_icon)).setImageResource(RankRegistry.instance().getSmallIconResource(info.rank));

        ((FontTextView) findViewById(R.id.total_score)).setText("" + info.rankListTotalPoints);

        String name = rankDecs.getSimpleName(getContext());
        String order = rankDecs.getNameOrder(getContext());

        // The title is one string in two colours. Indices 0 to name.length() use azovian_blue and
        // the order part after them uses caspian_blue; a 6-character name with a 3-character order
        // colours indices 0-6 and 6-9.
        SpannableString nameSpan = new SpannableString(name + order);
        nameSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.azovian_blue)), 0, name.length(), 0);
        nameSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.caspian_blue)), name.length(), name.length() + order.length(), 0);

        ((FontTextView) findViewById(R.id.title_name)).setText(nameSpan);

        ArrayList<ListPositionMaximum> highScores = info.getWeeklyHighScores();

        // Only days present in the list get text, and the others keep the layout's default. An
        // entry flagged isTodayMaximum also shows that day's selection and high-score views, and
        // nothing here hides them again.
        for (ListPositionMaximum dailyHighScore : highScores) {
            int day = dailyHighScore.dayOfWeek;

            weekdayScore[getProperDay(day)].setText("" + dailyHighScore.maximum);
            if (dailyHighScore.isTodayMaximum) {
                setActiveDay(getProperDay(dailyHighScore.dayOfWeek));
            }
        }
    }

    private void setActiveDay(int index) {
        daySelected[index].setVisibility(VISIBLE);
        highScoreImg[index].setVisibility(VISIBLE);
    }

    /**
     * Expects dayOfWeek in 1..7. Monday (2) becomes 0 through Saturday (7), which becomes 5, and
     * Sunday (1) wraps to 6; values outside 1..7 give an index outside the seven-slot arrays.
     */
    public int getProperDay(int day) {
        // Maps day of week (1 = Sunday ... 7 = Saturday) to index (0 = Monday ... 6 = Sunday)
        return (day == 1) ? 6 : day - 2;
    }
}
