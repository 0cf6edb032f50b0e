/*
 * Shows a fixed rating explanation tooltip, with a title and body text taken from string
 * resources, placed next to the anchor view.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class RatingInfoTooltip extends TooltipVersion2 {

	public RatingInfoTooltip(Context context) {
		super(context);
	}

	public RatingInfoTooltip(LobbyActivity activity, View view) {
		super(activity, activity.getMainContainer());
		
		 View.inflate(activity, R.layout.tooltip_rating_info, this);
		 content = (RelativeLayout) findViewById(R.id.rating_info_tooltip_content);
		 
		 FontTextView title = (FontTextView) content.findViewById(R.id.tooltip_title);
		 title.setText(getContext().getResources().getString(R.string.rating));
		 // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid a
		 // second scaling. Casting to int drops any fractional pixel.
		 title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getResources().getDimension(R.dimen.font_size_medium_large)));

		 FontTextView text = (FontTextView) content.findViewById(R.id.tooltip_text);
		 text.setText(getContext().getResources().getString(R.string.rating_info));
		 text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getResources().getDimension(R.dimen.font_size_normal)));
		 
		 // The vertical offset is three eighths of the anchor's height. An 80 px anchor gives an
		 // offset of 30 px.
		 setPosition(view, R.dimen.rating_info_tooltip_width, R.dimen.rating_info_tooltip_height, view.getHeight() * 3 / 8);
	}
}
