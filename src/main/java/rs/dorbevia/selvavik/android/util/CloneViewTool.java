/*
 * Creates copies of image and text views, placed with RelativeLayout margins, so that a copy can
 * sit over or move apart from the original. Each image copy takes a fresh id from a shared static
 * counter.
 */
package rs.dorbevia.selvavik.android.util;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class CloneViewTool {

	/**
	 * Shared by both ImageView overloads and never reset, so ids run 800, 801, 802 and so on for
	 * the life of the process.
	 */
	private static int id = 0;
	
    public static ImageView getClonedImageView( ImageView image ) {    	
    	ImageView clone = new ImageView( image.getContext() );    	
    	clone.setImageDrawable( image.getDrawable() );
    	// Margins come from the source's window coordinates, so the copy lands over the source
    	// only in a parent whose top-left corner is the window origin.
    	clone.setLayoutParams( getLayoutParams( image.getWidth(), image.getHeight(), Locator.getLocation( image ) ) );    	
    	clone.setId( 800+(id++) );    	
    	return clone;
    }
    
	public static ImageView getClonedImageView(ImageView image, int left, int top, int w, int h) {
		ImageView clone = new ImageView(image.getContext());
		Drawable b = image.getDrawable().mutate();		
		clone.setImageDrawable(b);

		RelativeLayout.LayoutParams layout = new LayoutParams(w, h);
		layout.setMargins(left, top, 0, 0);

		clone.setLayoutParams(layout);
		clone.setId(800 + (id++));

		return clone;
	}

    public static TextView getClonedTextView( TextView textView, int back ) {    	
    	TextView clone = new TextView( textView.getContext() );
    	clone.setBackgroundResource( back );
    	clone.setLayoutParams( getLayoutParams( textView.getWidth(), textView.getHeight(), Locator.getLocation( textView ) ) );
    	clone.setText( textView.getText() );    	
    	clone.setGravity( textView.getGravity() );
    	clone.setTypeface( textView.getTypeface() );
    	// getTextSize returns pixels, so the size is copied in pixels.
    	clone.setTextSize( TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() );
    	
    	return clone;
    }
    
    @SuppressWarnings( "deprecation" )
	private static LayoutParams getLayoutParams( int w, int h, int[] location ){
    	
    	LayoutParams layoutParams = new LayoutParams( w, h );
    	// A source that has not been measured yet (width plus height is zero) gets a 48 by 48 box.
    	if( w + h == 0 ){
    		layoutParams = new LayoutParams( 48, 48 );
    	}
    	int x = location[0];
    	int y = location[1];
    	// A positive product means neither coordinate is zero. Otherwise, for example for a view
    	// at x 0, the copy is placed at 200, 200.
    	if( x * y > 0 ){
    		layoutParams.setMargins( x, y, 0, 0 );
    	} else {
    		layoutParams.setMargins( 200, 200, 0, 0 );
    	}
    	
    	return layoutParams;
    }
    
}
