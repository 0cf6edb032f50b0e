/*
 * Shows the feedback for one guess row as up to four spot images, with red spots first and yellow
 * spots after them.
 */
package rs.dorbevia.selvavik.android.gui.games.combinations;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import rs.dorbevia.selvavik.android.R;

public class ResultHolder extends LinearLayout {

	private ImageView[] guess = new ImageView[4];
	
	public ResultHolder(Context context) {
		super(context);
		init();
	}
	
	public ResultHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.result_holder, this);
		guess[0] = (ImageView) findViewById(R.id.hit_1);
		guess[1] = (ImageView) findViewById(R.id.hit_2);
		guess[2] = (ImageView) findViewById(R.id.hit_3);
		guess[3] = (ImageView) findViewById(R.id.hit_4);
	}
	
	public void setState(int numOfRedSpots, int numOfYellowSpots){
		// Input with a negative count or more than four spots in total is ignored and leaves the
		// view untouched. Otherwise slots fill left to right: (2, 1) paints slots 0 and 1 red and
		// slot 2 yellow, leaves slot 3 as it was, and makes the holder visible.
		if(numOfRedSpots >= 0 && numOfYellowSpots >= 0 && numOfRedSpots + numOfYellowSpots <= 4){
			for(int i = 0 ; i < numOfRedSpots; i++){
				guess[i].setImageResource(R.drawable.combinations_red_spot);
			}
			for(int i = 0 ; i < numOfYellowSpots; i++){
				guess[i + numOfRedSpots].setImageResource(R.drawable.combinations_yellow_spot);
			}
			setVisibility(VISIBLE);
		}
	}
}
