/*
 * Shows a tooltip with the session user's rank title, labelled as the current title when the
 * offset is 0 and as the next title for any other offset. The name appears in two colours: the
 * title part first, then the order part.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class RankTitleTooltipVersion2 extends TooltipVersion2 {

	/**
	 * Leaves parent and content unset and fills in no rank text. Only the three-argument
	 * constructor builds and positions the tooltip.
	 */
	public RankTitleTooltipVersion2(Context context) {
		super(context);
	}

	public RankTitleTooltipVersion2(LobbyActivity activity, View view, int offset) {
		super(activity, activity.getMainContainer());
		
		 View.inflate(activity, R.layout.tooltip_version_2_rank_title, this);
		 // content must be assigned before setPosition, because the base class applies the
		 // computed size and margins to content.
		 content = (RelativeLayout) findViewById(R.id.rank_title_tooltip_content);
		 
		 // The vertical offset is half the anchor view's height, so the box starts half the
		 // anchor's height away from the anchor's location.
		 setPosition(view, R.dimen.rank_title_tooltip_width, R.dimen.rank_title_tooltip_version_2_height, view.getHeight() / 2);
		 fillData(activity, offset);
	}
	
	private void fillData(LobbyActivity activity, int offset) {		
		// The user's rank plus offset is used as a registry index. At the top rank, offset 1 is
		// clamped and shows the top title again.
		RankDescriptor rang = RankRegistry.instance().getRangDescriptor(activity.getApp().getSessionUser().getInfo().rank + offset);
		
		FontTextView currentTitle = (FontTextView) findViewById(R.id.title_position);
		currentTitle.setText(offset == 0 ? R.string.current_title_version_2 : R.string.next_title_version_2);

		String simpleName = rang.getSimpleName(activity);
		String order = rang.getNameOrder(activity);
		
		// The title and order strings are joined with no separator, so the two spans below split
		// the text exactly at simpleName.length(). Example: a 5-character title and a 3-character
		// order give spans 0–5 and 5–8.
		SpannableString nameMap = new SpannableString(simpleName + order);
		nameMap.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.azovian_blue)), 0, simpleName.length(), 0);
		nameMap.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.caspian_blue)), simpleName.length(), simpleName.length() + order.length(), 0);
		
		FontTextView currentTitleName = (FontTextView) findViewById(R.id.title_name);
		currentTitleName.setText(nameMap);
	}
}
