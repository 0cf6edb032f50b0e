/*
 * Quiz answer button built from an inflated layout: a text label over an inner image, a frame
 * image, and left and right split halves. Callers set the text and line mode, then recolour the
 * button with the mark methods, each of which disables the button and hides the split halves. Two
 * methods build animators without starting them. The visibility changes they make happen in
 * animation listeners, so the split halves, mask and frame change only when the returned animator
 * runs.
 */
package rs.dorbevia.selvavik.android.gui.games.quiz;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;

public class QuizButton extends RelativeLayout {

    /**
     * Line-mode constants stored in lineMode by the two mode setters and returned by getLineMode.
     */
    public static final int OneLineMode = 0;
    public static final int TwoLinesMode = 1;
    private int lineMode = OneLineMode;

    private TextView label;
    private ImageView innerBtn;
    private ImageView buttonFrame;
    private ImageView leftPart;
    private ImageView rightPart;

    public QuizButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before the findViewById lookups below, which search the inflated
        // children.
        View.inflate(context, R.layout.quiz_button, this);
        setPadding(0, 0, 0, 0);
        label = (TextView) findViewById(R.id.button_label);
        // The application context is cast to ApplicationService to get the shared default font;
        // any other application class throws ClassCastException here.
        label.setTypeface(((ApplicationService) context.getApplicationContext()).getDefaultFont());
        innerBtn = (ImageView) findViewById(R.id.inner_button);
        buttonFrame = (ImageView) findViewById(R.id.button_frame);
        leftPart = (ImageView) findViewById(R.id.inner_button_left);
        rightPart = (ImageView) findViewById(R.id.inner_button_right);
        setClickable(true);
    }

    public TextView getLabel() {
        return label;
    }

    public void setText(String text) {
        label.setText(text);
    }

    public CharSequence getText() {
        return label.getText();
    }

    /**
     * Normal line spacing and at most one line; a textSize of 0 keeps the current size, and any
     * other value is applied in raw pixels.
     */
    public void setOneLineMode(int textSize) {
        lineMode = OneLineMode;
        getLabel().setLineSpacing(0.0f, 1.0f);
        getLabel().setMaxLines(1);
        if (textSize != 0) {
            getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Spacing is tightened to 0.7 of normal and font padding is dropped so two lines fit;
     * setOneLineMode resets the spacing but leaves font padding as set here.
     */
    public void setTwoLinesMode(int textSize) {
        lineMode = TwoLinesMode;
        getLabel().setMaxLines(2);
        getLabel().setLineSpacing(0.0f, 0.7f);
        getLabel().setIncludeFontPadding(false);
        if (textSize != 0) {
            getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public int getLineMode() {
        return lineMode;
    }

    /**
     * Enables or disables this layout and the inner image, resets the label to navy and hides the
     * split halves; removeImage also restores the default inner background, otherwise the current
     * marked background stays.
     */
    public void setEnabled(boolean enabled, boolean removeImage) {
        super.setEnabled(enabled);
        label.setTextColor(getResources().getColor(R.color.default_navy));
        if (removeImage) {
            innerBtn.setBackgroundResource(R.drawable.game_button_inner);
            // Padding is zeroed after each background change because setting a background drawable
            // can apply the drawable's own padding.
            innerBtn.setPadding(0, 0, 0, 0);
        }
        innerBtn.setEnabled(enabled);
        hideSplit();
    }

    /**
     * The colour mark methods pass removeImage false so the default background is not set before
     * the coloured one; red and blue use white text, while yellow keeps navy.
     */
    public void markRed() {
        setEnabled(false, false);
        label.setTextColor(Color.WHITE);
        innerBtn.setBackgroundResource(R.drawable.game_button_inner_marked_red);
        innerBtn.setPadding(0, 0, 0, 0);
        hideSplit();
    }

    public void markBlue() {
        setEnabled(false, false);
        label.setTextColor(Color.WHITE);
        innerBtn.setBackgroundResource(R.drawable.game_button_inner_marked_blue);
        innerBtn.setPadding(0, 0, 0, 0);
        hideSplit();
    }

    public void markYellow() {
        setEnabled(false, false);
        label.setTextColor(getResources().getColor(R.color.default_navy));
        innerBtn.setBackgroundResource(R.drawable.game_button_inner_marked_yellow);
        innerBtn.setPadding(0, 0, 0, 0);
        hideSplit();
    }

    /**
     * The single-argument setEnabled disables this layout but leaves the inner image's enabled
     * state unchanged.
     */
    public void markFalse() {
        setEnabled(false);
        label.setTextColor(getResources().getColor(R.color.default_navy));
        innerBtn.setBackgroundResource(R.drawable.game_button_inner_disabled);
        innerBtn.setPadding(0, 0, 0, 0);
        hideSplit();
    }

    public void markSplit() {
        leftPart.setVisibility(View.VISIBLE);
        rightPart.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE hides the halves but keeps their layout space.
     */
    public void hideSplit() {
        leftPart.setVisibility(View.INVISIBLE);
        rightPart.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE removes the frame from layout; getFrameAlphaAnimation makes it visible again when its
     * animation starts.
     */
    public void hideFrame() {
        buttonFrame.setVisibility(View.GONE);
    }

    /**
     * The final colour background is set at once. The returned animator slides the right half by
     * width/2 minus two inner margins for blue, or the left half by -width/2 minus two margins for
     * red. With width 200 and margin 5, that is +90 px for blue and -110 px for red.
     */
    public AbstractAnimator getColorOverflow(boolean blue, int width, int duration) {

        innerBtn.setBackgroundResource(blue ? R.drawable.game_button_inner_marked_blue : R.drawable.game_button_inner_marked_red);
        innerBtn.setPadding(0, 0, 0, 0);

        final ImageView mask = (ImageView) findViewById(R.id.frame_mask);
        int marginOffset = (int) getContext().getResources().getDimension(R.dimen.quiz_btn_inner_margin);
        AbstractAnimator animator = blue ?
                new ViewAnimator(rightPart, new TranslateAnimation(0, (width / 2) - (marginOffset * 2), 0, 0), duration, false) :
                new ViewAnimator(leftPart, new TranslateAnimation(0, (width / -2) - (marginOffset * 2), 0, 0), duration, false);

        // The mask appears only when the slide begins.
        animator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                mask.setVisibility(View.VISIBLE);
            }
        });

        // At the end, both halves and the mask are hidden, leaving only the coloured inner
        // background.
        animator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                rightPart.setVisibility(View.INVISIBLE);
                leftPart.setVisibility(View.INVISIBLE);
                mask.setVisibility(View.INVISIBLE);
            }
        });

        return animator;
    }

    public AbstractAnimator getFrameAlphaAnimation(int duration) {

        // Blink: each pass fades over duration/8, and 8 reversing repeats give 9 passes that end
        // at full opacity. With duration 800, each pass takes 100 ms and the blink takes 900 ms in
        // total; durations under 8 give 0 ms passes.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(duration / 8);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(8);

        ViewAnimator animator = new ViewAnimator(buttonFrame, alphaAnimation, false);
        animator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                buttonFrame.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

}
