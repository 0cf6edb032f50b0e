/*
 * Builds the older-style tournament tooltip for one player. It inflates its layout and lets the
 * base Tooltip place it against the tapped view, with a gap of a quarter of that view's height. It
 * then applies the base background and fills in the rank and rating data.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.RankRegistry;
import rs.dorbevia.selvavik.android.gui.lobby.Tooltip;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.message.PlayerInfoBase;

public class TournamentTooltip extends Tooltip {

    public TournamentTooltip(Context context) {
        super(context);
    }

    public TournamentTooltip(LobbyActivity activity, final View v, PlayerInfoBase info) {
        super(activity, activity.getMainContainer());

        inflate(activity, R.layout.tooltip_tournament, this);
        content = (RelativeLayout) findViewById(R.id.tournament_tooltip_content);
        setPosition(v, R.dimen.tournament_tooltip_width, R.dimen.tournament_tooltip_height, v.getHeight() / 4);
        setBackground();

        fillData(info, activity);
    }

    /**
     * Shows the two-line rank name in upper case, the large rank icon, and an upper-cased rating
     * label joined to the raw rating points with no padding.
     */
    private void fillData(PlayerInfoBase info, LobbyActivity activity) {
        ((FontTextView) findViewById(R.id.title_name)).setText(RankRegistry.instance().getNameTwoLines(activity, info.rank).toUpperCase());
        ((ImageView) findViewById(R.id.title_icon)).setImageResource(RankRegistry.instance().getLargeIconResource(info.rank));
        ((FontTextView) findViewById(R.id.rating_count)).setText(activity.getResources().getString(R.string.rating).toUpperCase() + ": " + info.rankingPoints);
    }
}
