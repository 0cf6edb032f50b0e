/*
 * A button for one slot of a combination row that stores a sign code and shows the matching
 * symbol. Codes 1 to 5 map to bundled drawables and 6 to the logo image, while any other value
 * clears the slot to NONE.
 */
package rs.dorbevia.selvavik.android.gui.games.combinations;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.IconButton;

public class SignHolder extends IconButton {
	public static final int NONE = 0;
	public static final int HEART = 1;
	public static final int SPADE = 2;
	public static final int DIAMOND = 3;
	public static final int CLUB = 4;
	public static final int STAR = 5;
	public static final int LOGO = 6;
	
	private int currentState;
	
	/**
	 * The remote logo image must be set before setState(LOGO), because a logo already on screen is
	 * not reloaded when this changes.
	 */
	private Uri logoUri;
	
	public SignHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SignHolder(Context context) {
		super(context);
	}
	
	public int getState(){
		return currentState;
	}
	
	public void setLogoUri(Uri logoUri) {
		this.logoUri = logoUri;
	}
	
	public void setState(int value){
		// Any unknown value, NONE included, falls to the default branch, so currentState always
		// holds one of the seven constants.
		switch(value){
			case HEART:{
				iconImage.setImageResource(R.drawable.sym_heart);
				currentState = HEART;
				break;
			}
			case SPADE:{
				iconImage.setImageResource(R.drawable.sym_spade);
				currentState = SPADE;
				break;
			}
			case DIAMOND:{	
				iconImage.setImageResource(R.drawable.sym_diamond);
				currentState = DIAMOND;
				break;
			}
			case CLUB:{
				iconImage.setImageResource(R.drawable.sym_club);
				currentState = CLUB;
				break;
			}
			case STAR:{
				iconImage.setImageResource(R.drawable.sym_star);
				currentState = STAR;
				break;
			}
			case LOGO:{
				// With a URI, Picasso loads the image asynchronously while the state updates at
				// once; without one, the bundled drawable is used.
				if(logoUri != null){
					Picasso.with(getContext()).load(logoUri).into(iconImage);
				}else{
					iconImage.setImageResource(R.drawable.sym_owl);
				}
				currentState = LOGO;
				break;
			}
			default:{
				iconImage.setImageResource(android.R.color.transparent);
				currentState = NONE;
			}
		}
	}
}
