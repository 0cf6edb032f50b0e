/*
 * A tooltip for a gold tokens anchor view. It inflates its own layout into itself, takes the
 * content container, and positions it with the gold tokens dimensions and half the anchor's height
 * as the vertical offset.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;

public class GoldTokensTooltip extends TooltipVersion2 {

	public GoldTokensTooltip(Context context) {
		super(context);
	}
	
	public GoldTokensTooltip(final LobbyActivity activity, View anchorView) {
		super(activity, activity.getMainContainer());

		inflate(activity, R.layout.tooltip_gold_tokens, this);
		
		content = (RelativeLayout) findViewById(R.id.gold_tokens_tooltip_content);
		
		setPosition(anchorView, R.dimen.gold_tokens_tooltip_width, R.dimen.gold_tokens_tooltip_height, anchorView.getHeight()/2);
	}	

}
