/*
 * A lobby tooltip for silver tokens: it inflates tooltip_silver_tokens into itself and finds its
 * content container. It then places itself beside the anchor view, with a quarter of the anchor's
 * height as vertical margin, and applies its background.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;

public class SilverTokensTooltip extends Tooltip {

    public SilverTokensTooltip(Context context) {
        super(context);
    }

    public SilverTokensTooltip(LobbyActivity activity, View v) {
        super(activity, activity.getMainContainer());
        View.inflate(activity, R.layout.tooltip_silver_tokens, this);
        
        content = (RelativeLayout) findViewById(R.id.silver_tokens_tooltip_content);
        
        setPosition(v, R.dimen.silver_tokens_tooltip_width, R.dimen.silver_tokens_tooltip_height, v.getHeight() / 4);
        setBackground();

    }

}
