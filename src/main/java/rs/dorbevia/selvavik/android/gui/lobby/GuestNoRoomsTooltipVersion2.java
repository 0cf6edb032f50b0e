/*
 * Tells a guest that league or achievements are unavailable. The type argument picks the title and
 * the message. The class overrides setPosition so the tooltip sits beside the anchor, on the left
 * or right depending on which half of the parent the anchor's centre falls in.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;

public class GuestNoRoomsTooltipVersion2 extends TooltipVersion2 {

	/**
	 * These values are compared only against LEAGUE, so any type other than 0 shows the
	 * achievements texts.
	 */
	public static final int ACHIEVEMENTS = 1;
	public static final int LEAGUE = 0;

	public GuestNoRoomsTooltipVersion2(Context context) {
		super(context);
	}
	
	public GuestNoRoomsTooltipVersion2(final LobbyActivity activity, View anchorView, int type) {	
		super(activity, activity.getMainContainer());

		inflate(activity, R.layout.tooltip_version_2_guest_no_rooms, this);
		
		content = (RelativeLayout) findViewById(R.id.guest_tooltip_content);
		
		FontTextView title = (FontTextView) content.findViewById(R.id.tooltip_title);

		title.setText(getContext().getResources().getString(type == LEAGUE ? R.string.league : R.string.achievements));
		
		FontTextView mainText = (FontTextView) content.findViewById(R.id.tooltip_text);
		mainText.setText(getContext().getResources().getString(type == LEAGUE ? R.string.guest_no_league : R.string.guest_no_achievements));
		
		setPosition(anchorView, R.dimen.guest_tooltip_width, R.dimen.guest_tooltip_height, (anchorView.getHeight() * 3)/8);
		
	}

	/**
	 * Inflates the shared background into its container, then places the content by the anchor's
	 * centre. Both cases move down by redundantHeight. On the left half, the left edge shifts back
	 * by the offset dimension and the quadrant is 0. On the right half, the right edge sits offset
	 * past the anchor and the quadrant is 1. For example, an anchor at x 600 in an 800-wide
	 * parent, with width 300 and offset 20, gives a left margin of 320.
	 */
	@Override
	protected void setPosition(View anchorView, int tooltipContentWidth, int tooltipContentHeight, int redundantHeight) {
		inflate(getContext(), R.layout.tooltip_version_2_background, (RelativeLayout) findViewById(R.id.tooltip_background_container));
		
		int[] anchor = Locator.getCentralLocation(anchorView);
		// The width and height of parent are read here, so it must already be laid out, or both
		// halves compare against 0.
		int[] parentCent = new int[]{parent.getWidth()/2, parent.getHeight()/2};	
		int[] dim = new int[]{(int)getResources().getDimension(tooltipContentWidth), (int)getResources().getDimension(tooltipContentHeight)};
		
		int quadrant;
		
		if(anchor[0] < parentCent[0]){
			anchor[1] = anchor[1] + redundantHeight;
			anchor[0] = (int) (anchor[0] - getResources().getDimension(R.dimen.guest_tooltip_left_offset));
			quadrant = 0;
		}else{
			anchor[1] = anchor[1] + redundantHeight;
			anchor[0] = anchor[0] - dim[0] + (int) (getResources().getDimension(R.dimen.guest_tooltip_left_offset));
			quadrant = 1;
		}		
		
		setQuadrant(quadrant);
		
		LayoutParams lp = new LayoutParams(dim[0], dim[1]);
		lp.setMargins(anchor[0], anchor[1], 0, 0);
		content.setLayoutParams(lp);
	}

}
