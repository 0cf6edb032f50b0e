/*
 * A tooltip for buying a booster. Its message depends on the current trends value. It inflates its
 * layout, picks one of two texts, and positions the content container with a quarter of the
 * anchor's height as the vertical offset.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class BuyBoosterTooltipVersion2 extends TooltipVersion2 {


	public static final int BOOSTER_MAX_VALUE = 4;

	public BuyBoosterTooltipVersion2(Context context) {
		super(context);
	}
	
	public BuyBoosterTooltipVersion2(final LobbyActivity activity, View anchorView, double trends) {
		super(activity, activity.getMainContainer());

		inflate(activity, R.layout.tooltip_version_2_buy_booster, this);
		
		content = (RelativeLayout) findViewById(R.id.buy_booster_tooltip_content);
		
		FontTextView buyBoosterText = (FontTextView) findViewById(R.id.buy_booster_text);
		int boosterTextId = R.string.buy_booster_tooltip_text;
		// The comparison is between a double and an int, so 4.0 or more shows the max-value text,
		// while 3.9 keeps the default text.
		if(trends >= BOOSTER_MAX_VALUE) {
			boosterTextId = R.string.buy_booster_tooltip_text_max_value;
		}
		buyBoosterText.setText(boosterTextId);
		
		setPosition(anchorView, R.dimen.booster_buy_tooltip_width, R.dimen.booster_buy_tooltip_height, anchorView.getHeight()/4);
	}

	


}
