/*
 * Shows a tooltip with another player's rank and rating, built from the PlayerInfoBase passed in.
 * It follows the same steps as the own-player tooltip, but this setPosition centres the box
 * horizontally in the parent instead of pinning it to the right edge. Its vertical gap from the
 * anchor is three eighths of the anchor's height.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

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

public class TournamentTooltipVersion2 extends TooltipVersion2 {

    public TournamentTooltipVersion2(Context context) {
        super(context);
    }

    public TournamentTooltipVersion2(LobbyActivity activity, final View v, PlayerInfoBase info) {
        super(activity, activity.getMainContainer());

        inflate(activity, R.layout.tooltip_version_2_tournament, this);
        content = (RelativeLayout) findViewById(R.id.tournament_tooltip_content);
        // content must be set first, because setPosition writes its layout parameters.
        setPosition(v, R.dimen.tournament_tooltip_version_2_width, R.dimen.tournament_tooltip_version_2_height, v.getHeight() * 3 / 8);

        fillData(info, activity);
    }

    @Override
    protected void setPosition(View v, int widthRes, int heightRes, int verticalMargin) {
        inflate(getContext(), R.layout.tooltip_version_2_tournament_background, (RelativeLayout) findViewById(R.id.tooltip_background_container));

        int[] pos = Locator.getCentralLocation(v);
        int[] center = new int[]{parent.getWidth() / 2, parent.getHeight() / 2};
        int[] tooltipDimens = new int[]{(int) getResources().getDimension(widthRes), (int) getResources().getDimension(heightRes)};
        int quadrant;
        // Same vertical rule as the own-player tooltip: the box goes below the anchor's centre
        // when that centre is in the upper half (quadrant 0), otherwise above it with the box
        // height subtracted (quadrant 2).
        if (pos[1] < center[1]) {
            quadrant = 0;
            pos[1] += verticalMargin;
        } else {
            quadrant = 2;
            pos[1] = pos[1] - tooltipDimens[1] - verticalMargin;
        }
        // Centres the box horizontally regardless of the anchor's x; with parent width 1080 and
        // box width 600, the left margin is 540 - 300 = 240.
        pos[0] = center[0] - tooltipDimens[0] / 2;

        setQuadrant(quadrant);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tooltipDimens[0], tooltipDimens[1]);
        // No alignment rule is added, so both offsets are measured from the top-left of content's
        // container.
        params.setMargins(pos[0], pos[1], 0, 0);
        content.setLayoutParams(params);
    }

    /**
     * The rating count gets two spaces of padding below 1000 and one at or above it. The title is
     * coloured in two parts, the simple name in azovian_blue and the order suffix in caspian_blue,
     * the same as in the own-player tooltip.
     */
    private void fillData(PlayerInfoBase info, LobbyActivity activity) {
        ((FontTextView) findViewById(R.id.rating_label)).setText(activity.getResources().getString(R.string.rating) + ": ");
        ((FontTextView) findViewById(R.id.rating_count)).setText(((info.rankingPoints < 1000) ? "  " : " ") + info.rankingPoints);
        ((ImageView) findViewById(R.id.title_icon)).setImageResource(RankRegistry.instance().getSmallIconResource(info.rank));

        String name = RankRegistry.instance().getRangDescriptor(info.rank).getSimpleName(activity);
        String order = RankRegistry.instance().getRangDescriptor(info.rank).getNameOrder((activity));

        SpannableString nameSpan = new SpannableString(name + order);
        nameSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.azovian_blue)), 0, name.length(), 0);
        nameSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.caspian_blue)), name.length(), name.length() + order.length(), 0);

        ((FontTextView) findViewById(R.id.title_name)).setText(nameSpan);
    }
}
