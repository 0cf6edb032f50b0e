/*
 * Round question-progress marker: a circle image under a font-styled label. Callers show the
 * current question's number, clear it once the question is passed, and recolour the circle with
 * the mark methods, all of which switch the label to white text.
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

public class QuizCircleVersion2 extends RelativeLayout {

    private FontTextView label;
    private ImageView image;

    public QuizCircleVersion2(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.quiz_circle_version_2, this);
        setPadding(0, 0, 0, 0);
        label = (FontTextView) findViewById(R.id.label);
        image = (ImageView) findViewById(R.id.circle_image);
    }

    public void setText(String text) {
        label.setText(text);
    }

    /**
     * The number becomes text by string concatenation, so 3 shows as "3"; the text colour is left
     * unchanged.
     */
    public void setAsCurrent(int i) {
        image.setImageResource(R.drawable.quiz_current_circle_version_2);
        label.setText(i + "");
    }

    public void setAsPassed() {
        label.setText("");
    }

    public void markBlue() {
        image.setImageResource(R.drawable.quiz_blue_circle_version_2);
        label.setTextColor(Color.WHITE);
    }

    public void markRed() {
        image.setImageResource(R.drawable.quiz_red_circle_version_2);
        label.setTextColor(Color.WHITE);
    }

    /**
     * Uses the default circle image, not a yellow one.
     */
    public void markYellow() {
        image.setImageResource(R.drawable.quiz_default_circle_version_2);
        label.setTextColor(Color.WHITE);
    }
}
