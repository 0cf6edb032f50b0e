/*
 * Tooltip shown beside a tournament game view. The full constructor inflates its layout into
 * itself, gives the holder and the content the tooltip size from the dimension manager, and shows
 * the game's status message. The title is a name and a colour taken from two parallel tables, both
 * indexed by the game's current game number. It then positions itself against the anchor using the
 * same size. The Context-only constructor just calls the parent and does none of this.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.TooltipVersion2;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.tournament.message.TournamentGame;

public class TournamentGameTooltip extends TooltipVersion2 {
    /**
     * Parallel to gameColors: both tables hold 11 entries, and one index selects a name together
     * with its colour.
     */
    private static final String[] gameNames = new String[]{
            "SELVAVIK",
            "SELVAVIK",
            "MOJ BROJ",
            "MOJ BROJ",
            "KOMBINACIJE",
            "KOMBINACIJE",
            "PITANJA",
            "SPOJNICE",
            "SPOJNICE",
            "ASOCIJACIJE",
            "ASOCIJACIJE"
    };

    private static final int[] gameColors = new int[]{
            R.color.semafor_blue_background,
            R.color.semafor_red_background,
            R.color.semafor_blue_background,
            R.color.semafor_red_background,
            R.color.semafor_blue_background,
            R.color.semafor_red_background,
            R.color.default_white,
            R.color.semafor_blue_background,
            R.color.semafor_red_background,
            R.color.semafor_blue_background,
            R.color.semafor_red_background
    };

    public TournamentGameTooltip(LobbyActivity activity, View anchor, TournamentGame game) {
        super(activity, activity.getMainContainer());
        View.inflate(activity, R.layout.tooltip_tournament_game, this);

        content = (RelativeLayout) findViewById(R.id.tournament_game_tooltip_content);

        int width = activity.getApp().getDimensionManager().getTournamentTooltipWidth();
        int height = activity.getApp().getDimensionManager().getTournamentTooltipHeight();
        // The inner holder and the content get identical pixel sizes, so the content fills the
        // holder exactly.
        findViewById(R.id.inner_holder).getLayoutParams().width = width;
        findViewById(R.id.inner_holder).getLayoutParams().height = height;
        findViewById(R.id.tournament_game_tooltip_content).getLayoutParams().width = width;
        findViewById(R.id.tournament_game_tooltip_content).getLayoutParams().height = height;

        FontTextView text = (FontTextView) findViewById(R.id.tooltip_text);
        // Text sizes come from the manager in pixels, hence COMPLEX_UNIT_PX rather than sp.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getApp().getDimensionManager().getTournamentTooltipContentText());
        text.setText(game.gameStatusMessage);

        FontTextView title = (FontTextView) findViewById(R.id.tooltip_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getApp().getDimensionManager().getTournamentTooltipTitleText());
        // Example: currentGameNum 6 gives PITANJA in default_white, while 11 or -1 gives an empty
        // title that is also in default_white.
        title.setText(getCurrentGameName(game.currentGameNum));
        title.setTextColor(getResources().getColor(getCurrentGameColor(game.currentGameNum)));
        // The width and height are the same as those used above; half the anchor's height, e.g. 40
        // for an 80 px anchor, is passed to setPosition as the last argument.
        int[] resolution = new int[]{activity.getApp().getDimensionManager().getTournamentTooltipWidth(), activity.getApp().getDimensionManager().getTournamentTooltipHeight()};
        setPosition(anchor, resolution, (int) (anchor.getHeight() / 2.0f));
    }

    public TournamentGameTooltip(Context context) {
        super(context);
    }

    /**
     * Positions outside 0 to 10 return an empty string instead of throwing.
     */
    public String getCurrentGameName(int pos) {
        if (pos < 0 || pos >= gameNames.length)
            return "";
        return gameNames[pos];
    }


    /**
     * Falls back to default_white outside the table, matching the empty name returned for the same
     * position.
     */
    public int getCurrentGameColor(int pos) {
        if (pos < 0 || pos >= gameColors.length)
            return R.color.default_white;
        return gameColors[pos];
    }

}
