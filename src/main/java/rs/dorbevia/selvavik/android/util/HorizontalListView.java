/*
 * Creates every adapter item as a child during layout and places the children left to right,
 * shifted by scroll. Both the DataSetObserver and setAdapter set dataChanged, so the next onLayout
 * rebuilds the children. The gesture detector turns drags into a clamped scroll followed by a new
 * layout, and turns taps into item clicks. maxScroll is recomputed at the end of each layout from
 * the children's total width, and onScroll uses it as the upper bound.
 */
package rs.dorbevia.selvavik.android.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row, scrolled sideways by dragging. All items are kept as children (the
 * lists shown are short). A tap on an item goes to the OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged;
    /**
     * Pixels scrolled from the left edge, kept between 0 and maxScroll by onScroll.
     */
    private int scroll;
    private int maxScroll;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the whole gesture count as handled here, so its
                // later moves keep arriving.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left. Starting from scroll 0 with
                // maxScroll 100, a 30 px drag to the left gives 30, and any drag past the end
                // stops at 100.
                scroll = Math.max(0, Math.min(maxScroll, scroll + Math.round(distanceX)));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Children are placed by x alone, so the tap's x is enough to find the item. A
                    // child's index is its adapter position, because every item is a child in
                    // adapter order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts back at the left edge, and its items are built on the next layout.
        scroll = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, and the non-short-circuit | still passes the event on to
        // the children; it counts as handled if either side took it.
        return gestureDetector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            dataChanged = false;
            // Every child is rebuilt without recycling, with null passed as convertView.
            removeAllViewsInLayout();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // Default params wrap the width; the height is always set to the content height
                // below.
                addViewInLayout(child, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft() - scroll;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A fixed width in the params is used exactly. Otherwise, for the negative wrap and
            // match constants or 0, the child measures its own width without a bound.
            int width = child.getLayoutParams().width;
            child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
            x += child.getMeasuredWidth();
        }
        // Adding scroll back to x gives the content's full width. With left padding 10, three 200
        // px items and right padding 10 in a 400 px view, maxScroll = 620 - 400 = 220; content
        // narrower than the view gives 0.
        maxScroll = Math.max(0, x + scroll + getPaddingRight() - (right - left));
    }
}
