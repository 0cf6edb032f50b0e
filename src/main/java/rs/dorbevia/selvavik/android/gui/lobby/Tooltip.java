package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.util.Locator;

/**
 * Tooltip is container for descriptive messages.
 * It is light weight, and closes itself on click.
 * 
 * It can be placed in any of four quadrants.
 */

public class Tooltip extends RelativeLayout {
	
    protected FrameLayout parent;
    protected boolean isShown;
	/**
	 * Holds one of the layout ids below, not a 0 to 3 index. setBackground inflates it directly.
	 */
	protected int quadrant;
    protected RelativeLayout content;
    

	protected static int quadrant1 = R.layout.tooltip_background_top_left;
    protected static int quadrant2 = R.layout.tooltip_background_top_right;
    protected static int quadrant3 = R.layout.tooltip_background_bottom_left;
    protected static int quadrant4 = R.layout.tooltip_background_bottom_right;
	
	
	public Tooltip(Context context) {
		super(context);
	}

    public Tooltip(Context context, FrameLayout parent) {
		super(context);

		this.parent = parent;
    }
    
    
    /************************************************
     *        Managing specific background.
     ************************************************/
    
   protected void setBackground() {
       // Run after setPosition has chosen the quadrant. This view must already contain
       // tooltip_background_container.
       RelativeLayout container = (RelativeLayout) this.findViewById(R.id.tooltip_background_container);
       
       inflate(getContext(), quadrant, container);
       if(quadrant == quadrant3 || quadrant == quadrant4) {
	       // For quadrants 3 and 4 the top background and its shadow
	       // are flipped by 180 degrees.
    	   final View top_background_triangle = findViewById(R.id.top_background);
		   final View top_background_shadow = findViewById(R.id.top_background_shadow);
    		
		   
		   // A zero-length rotation with fillAfter draws both views turned 180 degrees about their
		   // centre without visible motion. View animations change drawing only, not layout
		   // bounds.
		   int rotationDegree = 180;  //< Flip animation.
		   RotateAnimation triangleAnim = new RotateAnimation(rotationDegree, rotationDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		   triangleAnim.setDuration(0);
		   triangleAnim.setFillAfter(true);
		   
		   top_background_triangle.startAnimation(triangleAnim);
		   top_background_shadow.startAnimation(triangleAnim);
        }
    }
    
    
    /************************************************
     * Managing show and close in uniformed behaviour.
     ************************************************/
    
    public void show() {
		// Requires the two-argument constructor, since parent is otherwise null. A second show
		// without close calls addView on a child that already has a parent, which Android rejects.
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

	/**
	 * Reports only this flag, ignoring the visibility of ancestors.
	 */
	@Override
	public boolean isShown() {
		return isShown;
	}
	
	/************************************************
	 * Managing is tooltip appears above (opens down) or below (opens up) object.
	 ************************************************/
	
	protected void setPosition(View view, int widthPixelId, int heightPixelId, int tooltipVerticalOffset) {
		// The parent must already be laid out. With zero width and height, every anchor counts as
		// right and bottom.
		int location[] = Locator.getCentralLocation(view);
		int target[] = new int[] {parent.getWidth() / 2, parent.getHeight() / 2};
		int targetSize[] = new int[] {(int) getResources().getDimension(widthPixelId), (int) getResources().getDimension(heightPixelId)};
		
		
		// Puts tooltip in appropriate quadrant, and set background correctly.
		if(location[0] < target[0]) {
			// Left part of the screen.
			if(location[1] < target[1]) {
				// Top part of the screen.
				quadrant = quadrant1;
				location[1] += tooltipVerticalOffset;
			}
			else {
				quadrant = quadrant3;
				// Bottom half: the tooltip sits above the anchor, so its top is the anchor centre
				// minus its own height and the offset.
				location[1] -= (targetSize[1] + tooltipVerticalOffset);
			}
			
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
				location[1] -= (targetSize[1] + tooltipVerticalOffset);
			}

			// Right half: the right edge lands tooltip_left_offset past the anchor centre.
			location[0] = location[0] - targetSize[0] + (int) getResources().getDimension(R.dimen.tooltip_left_offset);
		}

	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(targetSize[0], targetSize[1]);
		// Margins position content from the top-left of this view.
		layoutParams.setMargins(location[0], location[1], 0, 0);
		
		content.setLayoutParams(layoutParams);
	}
}
