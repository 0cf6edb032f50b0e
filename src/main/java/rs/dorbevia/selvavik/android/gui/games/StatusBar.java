/*
 * Shows a single line of status text that changes through a slide animation. setStatus queues a
 * sequence on this view's own executor: the current text slides out to the left, then the new text
 * slides in from the right. The text is swapped when the slide-in starts, while it is outside the
 * view, and calls queue behind one another through the executor.
 */
package rs.dorbevia.selvavik.android.gui.games;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.AnimationExecutor;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class StatusBar extends RelativeLayout {

    private FontTextView statusText;
    private AnimationExecutor statusExecutor;

    public StatusBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.status_bar, this);
        statusText = (FontTextView) findViewById(R.id.status_text);
        // The application context is cast to ApplicationService, so a different application class
        // fails here with a ClassCastException.
        statusExecutor = new AnimationExecutor("Statusbar", (ApplicationService) context.getApplicationContext());
    }

    /**
     * Both slides take 400 ms and read getWidth at call time; a view not yet laid out has width 0,
     * so its slides move nowhere.
     */
    public void setStatus(final String text) {
        SequenceAnimator animator = new SequenceAnimator();
        animator.addAnimator(getMoveOutAnimator());
        animator.addAnimator(getMoveInAnimator().addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The new text is set when the slide-in begins, after the old text has left.
                statusText.setText(text);
            }
        }));

        statusExecutor.scheduleAnimation(animator);
    }

    public void resetStatus() {
        setStatus("");
    }

    /**
     * Slides from one view width to the right back to rest; width 300 moves it from 300 to 0.
     */
    private AbstractAnimator getMoveInAnimator() {
        Animation translate = new TranslateAnimation(getWidth(), 0, 0, 0);
        ViewAnimator animator = new ViewAnimator(statusText, translate);
        animator.setDuration(400);
        return animator;
    }

    /**
     * Slides from rest to one view width to the left; width 300 moves it from 0 to -300.
     */
    private AbstractAnimator getMoveOutAnimator() {
        Animation translate = new TranslateAnimation(0, -getWidth(), 0, 0);
        ViewAnimator animator = new ViewAnimator(statusText, translate);
        animator.setDuration(400);
        return animator;
    }
}
