/*
 * A compound view for one circle in a quiz progress row: a circle image with a text label over it,
 * both from the quiz_circle layout. Callers change the circle's state by swapping the image
 * drawable and setting the label's text or colour.
 */
package rs.dorbevia.selvavik.android.gui.games.quiz;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class QuizCircle extends RelativeLayout {

    private FontTextView label;
    private ImageView image;

    /**
     * Inflates the layout into this view before looking up the label and image, so both are set
     * for every later call.
     */
    public QuizCircle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.quiz_circle, this);
        setPadding(0, 0, 0, 0);
        label = (FontTextView) findViewById(R.id.label);
        image = (ImageView) findViewById(R.id.circle_image);
    }

    public void setText(String text) {
        label.setText(text);
    }
    
    public void setAsCurrent(int number) {
        image.setImageResource(R.drawable.quiz_current_circle);
        label.setText(number + "");
    }
    
    /**
     * Clears only the label; the circle image stays as the last call set it.
     */
    public void setAsPassed() {
        label.setText("");
    }

    /**
     * Each mark method swaps the circle drawable and turns the label white, leaving its text as it
     * was.
     */
    public void markBlue() {
        image.setImageResource(R.drawable.quiz_blue_circle);
        label.setTextColor(Color.WHITE);
    }

    public void markRed() {
        image.setImageResource(R.drawable.quiz_red_circle);
        label.setTextColor(Color.WHITE);
    }

    public void markYellow() {
        image.setImageResource(R.drawable.quiz_default_circle);
        label.setTextColor(Color.WHITE);
    }
    
}
