/*
 * A lobby tooltip for a booster: it inflates tooltip_booster into itself and takes its content
 * container. It then positions itself beside the anchor view, using a quarter of the anchor's
 * height as vertical margin, and applies its background.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;

public class BoosterTooltip extends Tooltip {

    public BoosterTooltip(Context context) {
        super(context);
    }
    
    public BoosterTooltip(final LobbyActivity activity, View v) {
        super(activity, activity.getMainContainer());
        View.inflate(activity, R.layout.tooltip_booster, this);
        
        content = (RelativeLayout) findViewById(R.id.booster_tooltip_content);
        setPosition(v, R.dimen.booster_tooltip_width, R.dimen.booster_tooltip_height, v.getHeight() / 4);
        setBackground();
        
        fillData();
    }

    private void fillData() {
    }

}
