/*
 * A tooltip for a booster anchor view. It inflates its own layout into itself and takes the inner
 * content container from it. It then positions that container using the booster width and height
 * dimensions, with half the anchor's height as the vertical offset.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;

public class BoosterTooltipVersion2 extends TooltipVersion2 {

	public BoosterTooltipVersion2(Context context) {
		super(context);
	}
	
	public BoosterTooltipVersion2(final LobbyActivity activity, View anchorView) {
		super(activity, activity.getMainContainer());

		inflate(activity, R.layout.tooltip_version_2_booster, this);
		
		content = (RelativeLayout) findViewById(R.id.booster_tooltip_content);
		
		setPosition(anchorView, R.dimen.booster_tooltip_width, R.dimen.booster_tooltip_height, anchorView.getHeight()/2);
		
		fillData();
	}
	
	private void fillData() {
		

	}


}
