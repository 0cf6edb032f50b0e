package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.util.Locator;

/**
 * Tooltip is top container for descriptive messages or menus.
 * Its arrow points from one of four quadrants.
 * Depending of its quadrant finds its location, above if its quadrant is in bottom part of screen, and reverse.
 */

public class TooltipVersion2 extends RelativeLayout {
	
	/**
	 * These are indices into the triangle array in setQuadrant, in the order top-left, top-right,
	 * bottom-left, bottom-right. They must stay 0 to 3.
	 */
	protected static final int quadrant1 = 0;
	protected static final int quadrant2 = 1;
	protected static final int quadrant3 = 2;
	protected static final int quadrant4 = 3;
	
    protected FrameLayout parent;
    protected boolean isShown;
	
    protected RelativeLayout content;
	

	public TooltipVersion2(Context context) {
		super(context);
	}

    public TooltipVersion2(Context context, FrameLayout parent) {
		super(context);

		this.parent = parent;
    }
    
    
    /************************************************
     * Managing show and close in uniformed behaviour.
     ************************************************/
    
    public void show() {
		isShown = true;
		parent.addView(this);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	public void close() {
		parent.removeView(this);
		isShown = false;
	}

	@Override
	public boolean isShown() {
		return isShown;
	}
	
	
	/************************************************
	 * Managing is tooltip appears above or below object.
	 ************************************************/
	
	protected void setPosition(View view, int widthPixelId, int heightPixelId, int tooltipVerticalOffset) {
		setPosition(view, new int[] {(int) getResources().getDimension(widthPixelId), (int) getResources().getDimension(heightPixelId)}, tooltipVerticalOffset);
	}

	/**
	 * Inflates the background again on every call. content must be assigned and the parent laid
	 * out first, or every anchor falls in the bottom-right quadrant.
	 */
	protected void setPosition(View view, int[] tooltipSize, int tooltipVerticalOffset) {
		// Inflate tooltip background.
		inflate(getContext(), R.layout.tooltip_version_2_background, (RelativeLayout) findViewById(R.id.tooltip_background_container));

		int location[] = Locator.getCentralLocation(view);
		int target[] = new int[] {parent.getWidth() / 2, parent.getHeight() / 2};
		
		// Puts tooltip in appropriate quadrant, and set background correctly.
		int quadrant;
		if(location[0] < target[0]) {
			// Left part of the screen.
			if(location[1] < target[1]) {
				// Top part of the screen.
				quadrant = quadrant1;
				location[1] += tooltipVerticalOffset;
			}
			else {
				quadrant = quadrant3;
				// Tooltip goes above the anchor. With centre y 900, height 200 and offset 40, the
				// top is 660 and the bottom edge is 860.
				location[1] -= (tooltipSize[1] + tooltipVerticalOffset);
			}
			
			// getDimension returns a float. The compound subtraction narrows the result back to
			// int.
			location[0] -= getResources().getDimension(R.dimen.tooltip_left_offset);
		}
		else {
			// Right part of the screen.
			if(location[1] < target[1]) {
				// Top part of the screen.
				quadrant = quadrant2;
				location[1] += tooltipVerticalOffset;
			}
			else {
				quadrant = quadrant4;
				location[1] -= (tooltipSize[1] + tooltipVerticalOffset);
			}

			// With centre x 700, width 300 and a tooltip_left_offset of 30, the left edge is 430
			// and the right edge is 730.
			location[0] = location[0] - tooltipSize[0] + (int) getResources().getDimension(R.dimen.tooltip_left_offset);
		}
		// Must follow the background inflation above, since setQuadrant looks up the triangle
		// views inside it.
		setQuadrant(quadrant);

	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tooltipSize[0], tooltipSize[1]);
		layoutParams.setMargins(location[0], location[1], 0, 0);
		
		content.setLayoutParams(layoutParams);
	}
    
	/**
	 * Shows the triangle of the given quadrant.
	 */
   protected void setQuadrant(int quadrant) {
	   View[] quadrants = new View[] {
			   findViewById(R.id.top_left_triangle),
			   findViewById(R.id.top_right_triangle),
			   findViewById(R.id.bottom_left_triangle),
			   findViewById(R.id.bottom_right_triangle)}; 

	   // Only makes the chosen triangle visible. The others keep whatever visibility the layout
	   // gives them.
	   quadrants[quadrant].setVisibility(View.VISIBLE);
    }
}
