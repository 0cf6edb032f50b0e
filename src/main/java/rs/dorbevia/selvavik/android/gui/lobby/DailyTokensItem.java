/*
 * A lobby item for one day of a daily-tokens reward row. It shows the token count, a prize image
 * chosen by the day, and a look that depends on whether the day is before, equal to or after the
 * current day. animateItem then makes a selection overlay blink.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class DailyTokensItem extends RelativeLayout {

    /**
     * Prize images by day, with day 1 at index 0. The array has five entries, so setDay accepts
     * days 1 to 5 only.
     */
    private static final int prizeRes[] = new int[] { R.drawable.coins_s, R.drawable.coins_m, R.drawable.coins_l, R.drawable.coins_xl, R.drawable.coins_xxl };

    private ImageView innerBackground;
    private ImageView innestBackground;
    private ImageView tokenPrize;
    private FontTextView tokenCount;

    public DailyTokensItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.daily_tokens_item, this);
        innerBackground = (ImageView) findViewById(R.id.tokens_inner_background);
        innestBackground = (ImageView) findViewById(R.id.tokens_innest_background);
        tokenPrize = (ImageView) findViewById(R.id.token_prize);
        tokenCount = (FontTextView) findViewById(R.id.token_count);
    }

    /**
     * day and today are 1-based. For example, day 2 with today 3 shows the checked mark and the
     * blue backgrounds, day 3 shows the today label, and day 4 shows the day text. Each branch
     * only makes its own markers visible and hides none set by an earlier call.
     */
    public void setDay(int day, int tokens, int today) {
        tokenCount.setText(tokens + "x");
        tokenPrize.setImageResource(prizeRes[day - 1]);

        if (day < today) {
            ((ImageView) findViewById(R.id.day_checked)).setVisibility(VISIBLE);
            ((ImageView) findViewById(R.id.tokens_prize_innest_background)).setVisibility(INVISIBLE);
            setBackgroundResource(R.drawable.daily_tokens_blue_background);
            innerBackground.setImageResource(R.drawable.daily_tokens_inner_blue_background);
            innestBackground.setImageResource(R.drawable.daily_tokens_innest_blue_background);
        }
        else if (day == today) {
            ((FontTextView) findViewById(R.id.day_today)).setVisibility(VISIBLE);
        }
        else if (day > today) {
            FontTextView dayOther = ((FontTextView) findViewById(R.id.day_other)); 
            dayOther.setVisibility(VISIBLE);
            dayOther.setText(getResources().getString(R.string.day, day));
        }
    }
    
    /**
     * Runs 24 fades of 250 ms, about 6 seconds, alternating direction. The last, 24th run fades
     * out, and fillAfter holds the overlay at alpha 0, although its visibility stays VISIBLE.
     */
    @SuppressLint("NewApi")
    public void animateItem() {
        View selected = findViewById(R.id.tokens_selected);
        selected.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(250);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(23);
        alpha.setFillAfter(true);
        selected.startAnimation(alpha);
    }
}
