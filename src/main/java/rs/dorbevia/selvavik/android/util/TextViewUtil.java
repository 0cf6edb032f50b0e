/*
 * Fits text size to a box by measuring a run of ten "O" characters with a Paint, and tests whether
 * a text overflows a given width.
 */
package rs.dorbevia.selvavik.android.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class TextViewUtil {
	
	private static final String text10 = "OOOOOOOOOO";
	
	/**
	 * Changes the view's own Paint, then applies the resulting pixel size to the view.
	 */
	public static float adjustTextSize( TextView view, int sizeValue, Typeface typeface ){

		int w = view.getWidth();
		int h = view.getHeight();
		
		Paint p = view.getPaint();
		adjustTextSize( p, sizeValue, w, h, typeface);
		
		view.setTextSize( TypedValue.COMPLEX_UNIT_PX, p.getTextSize() );
		
		return p.getTextSize();
	}
	
	/**
	 * Passes its w as the character count, h as the width and height as the height.
	 */
	public static float adjustTextSize( FontTextView view, int w, int h, int height, Typeface typeface){
		
		Paint p = view.getPaint();
		adjustTextSize( p, w, h, height, typeface);
		
		view.setTextSize( TypedValue.COMPLEX_UNIT_PX, p.getTextSize() );
		return p.getTextSize();
	}
	
	
	/**
	 * Estimates the width of sizeValue characters as the ten-O width times sizeValue divided by
	 * twelve, then scales the size so that this estimate fills w. For example, at size 20 with ten
	 * O's measuring 120, sizeValue 6 gives 60, and w 300 gives size 100. If the line height then
	 * exceeds h, the size shrinks by h over that height.
	 */
	public static Paint adjustTextSize( Paint p, int sizeValue, int w, int h, Typeface typeface ) {	
		p.setTypeface( typeface );
		// scale twice so the second pass uses the width measured at the first size
		float textWidth = p.measureText( text10 ) * sizeValue / ( text10.length() + 2 );
		p.setTextSize( (int) ( w / textWidth * p.getTextSize() ) );
		float size = (int) ( w / ( p.measureText( text10 ) * sizeValue / ( text10.length() + 2 ) ) * p.getTextSize() );
		p.setTextSize( size );
		
		Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
		float textHeight = fontMetrics.descent - fontMetrics.ascent;
		if ( textHeight > h ) {
            p.setTextSize( (int) ( size * ( h / textHeight ) ) );
        }
		
		return p;
	}
	
	public static int getTextFitLength(Paint p, Typeface typeface, int w) {
		p.setTypeface(typeface);
		float letterWidth = p.measureText( text10 ) / text10.length();
		return (int) (w / letterWidth );
	}

	/**
	 * Measures with a copy of the Paint, so the view's own Paint is untouched. Returns true when
	 * the text is at least scale times the padded width. For example, width 200 with 10 padding on
	 * each side and scale 1 leaves 180, so text 190 wide gives true.
	 */
	public static boolean isMarqueed( String text, TextView view, int maxWidth, int scale ) {

		if (maxWidth <= 0) {
			return false;
		}

		Paint p = new Paint();
		p.set(view.getPaint());

		int availableWidth = maxWidth - view.getPaddingLeft() - view.getPaddingRight();
		float wText = p.measureText( text );
		int overflow = (int) ( scale * availableWidth - wText );

		return overflow <= 0;
	}
}
