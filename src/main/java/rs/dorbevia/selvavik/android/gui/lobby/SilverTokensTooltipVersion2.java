/*
 * Shows a fixed silver-tokens tooltip from its own layout, sized by dimension resources and offset
 * from the anchor by half the anchor's height.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;

public class SilverTokensTooltipVersion2 extends TooltipVersion2
{
	public SilverTokensTooltipVersion2(Context context) {
		super(context);
	}

	public SilverTokensTooltipVersion2(LobbyActivity activity, View view) {
		super(activity, activity.getMainContainer());
		
		 View.inflate(activity, R.layout.tooltip_version_2_silver_tokens, this);
		 content = (RelativeLayout) findViewById(R.id.silver_tokens_tooltip_content);
		 
		 setPosition(view, R.dimen.silver_tokens_tooltip_width, R.dimen.silver_tokens_tooltip_height, view.getHeight() / 2);
	}	
}
