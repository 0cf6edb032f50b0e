/*
 * Turns touches into left or right swipe callbacks. onTouch feeds every event to one
 * GestureDetector, and its fling handler measures the finished gesture and calls onSwipeLeft or
 * onSwipeRight, which subclasses override.
 */
package rs.dorbevia.selvavik.android.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Detects a horizontal fling. onTouch returns true only for the event that completes such a
 * swipe, so a view intercepting with it still lets taps through to its children.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Distance is in pixels along x and velocity in pixels per second, the units GestureDetector
     * reports.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // Without a start event there is no distance to measure, so the fling is ignored.
                if (down == null) {
                    return false;
                }
                float dx = up.getX() - down.getX();
                float dy = up.getY() - down.getY();
                // Mostly vertical, short or slow flings are rejected: dx 150, dy 40 at 800 px/s
                // passes, while dx 80 fails the distance check.
                if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                    return false;
                }
                if (dx > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
