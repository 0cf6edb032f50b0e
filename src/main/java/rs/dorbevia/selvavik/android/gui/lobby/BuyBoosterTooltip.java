/*
 * A lobby tooltip for buying a booster: it inflates buy_booster_tooltip into itself and finds its
 * content container. It then places itself beside the anchor, with a quarter of the anchor's
 * height as vertical margin, and sets its background.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;

public class BuyBoosterTooltip extends Tooltip {

    public BuyBoosterTooltip(Context context) {
        super(context);
    }
    
    public BuyBoosterTooltip(final LobbyActivity activity, View v) {
        super(activity, activity.getMainContainer());
        View.inflate(activity, R.layout.buy_booster_tooltip, this);
        
        content = (RelativeLayout) findViewById(R.id.buy_booster_tooltip_content);
        setPosition(v, R.dimen.booster_buy_tooltip_width, R.dimen.booster_buy_tooltip_height, v.getHeight() / 4);
        setBackground();
    }

}
