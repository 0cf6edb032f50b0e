/*
 * One cell in a daily tokens row. It inflates its own layout and keeps its background, coin image
 * and count text. setDay sizes these from the given cell width and text size, then shows exactly
 * one marker: a check for past days, a "today" label, or a day-number label for later days.
 * animateItem blinks the highlight overlay.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class DailyTokensItemVersion2 extends RelativeLayout {
	
	/**
	 * Coin images for days 1 to 5, indexed by day minus one. A numberOfDay outside 1 to 5 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] prizeRes = {R.drawable.coins_s, R.drawable.coins_m, R.drawable.coins_l, R.drawable.coins_xl, R.drawable.coins_xxl};
	
	private ImageView innerBackground;
	private ImageView tokensImage;
	private FontTextView tokenCount;
	
	public DailyTokensItemVersion2(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.daily_tokens_item_version_2, this);
		
		innerBackground = (ImageView) findViewById(R.id.tokens_inner_background);
		tokensImage = (ImageView) findViewById(R.id.tokens_image);
		tokenCount = (FontTextView) findViewById(R.id.token_count);
		
	}
	
	
	/**
	 * Widths are fractions of cellWidth. For example, 100 px gives a 60 px background and 30 px
	 * for both the count and the image. The count text is 0.3 of dialogTextSize, in pixels.
	 */
	public void setDay(int cellWidth, int dialogTextSize, int numberOfDay, int tokens, int actualDay){
		innerBackground.getLayoutParams().width = (int) (cellWidth * 0.6f);
		
		int size = (int) (cellWidth * 0.3f);
		tokenCount.getLayoutParams().width = size;
		tokensImage.getLayoutParams().width = size;
		
		tokenCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize * 0.3f);
		tokenCount.setText(tokens + "x");
		tokensImage.setImageResource(prizeRes[numberOfDay-1]);
		
		// Each branch only makes its own marker visible and never hides the others.
		if(numberOfDay < actualDay){
			ImageView img = (ImageView) findViewById(R.id.day_checked);
			img.setVisibility(View.VISIBLE);
		}else if(numberOfDay == actualDay){
			FontTextView text = (FontTextView) findViewById(R.id.day_today);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize * 0.25f);
			text.setVisibility(View.VISIBLE);
		}else if(numberOfDay > actualDay){
			FontTextView text = (FontTextView) findViewById(R.id.day_other);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize * 0.3f);
			text.setVisibility(View.VISIBLE);
			text.setText(getResources().getString(R.string.day, numberOfDay));
		}
	}
	
	
	/**
	 * The overlay alternates fade-in and fade-out passes of 250 ms each, 24 passes in all, about 6
	 * seconds. The last pass is a fade-out, and fill-after keeps its end state.
	 */
	public void animateItem() {
		View selectedTokens = findViewById(R.id.tokens_selected);
		selectedTokens.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(250);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(23);
		anim.setFillAfter(true);
		selectedTokens.startAnimation(anim);
	}

}
