/*
 * A vertical gauge inflated from a layout, whose green fill is sized as a fraction of the red
 * bar's height, with an arrow that can be shown to mark it active.
 */
package rs.dorbevia.selvavik.android.gui.lobby.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import rs.dorbevia.selvavik.android.R;

public class Bar extends FrameLayout {

    private FrameLayout redBar;
    private FrameLayout greenBar;
    private ImageView arrow;

    public Bar(Context context) {
        super(context);

        init();
    }

    public Bar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stat_dialog_bar, this);

        redBar = (FrameLayout) findViewById(R.id.stat_health_red);
        greenBar = (FrameLayout) findViewById(R.id.stat_health_green);
        arrow = (ImageView) findViewById(R.id.stat_health_arrow);
    }

    /**
     * The green height is value / maxValue of the red bar's laid-out height. For example, 3 of 4
     * with a red height of 200 px gives 150 px. Before layout the red height is 0, so the fill
     * becomes 0.
     */
    public void setStatus(double value, double maxValue) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) greenBar.getLayoutParams();
        int h = redBar.getHeight();
        params.height = (int) Math.round(value * h / maxValue);
        greenBar.setLayoutParams(params);
    }

    public void setActive(boolean active) {
        // INVISIBLE keeps the arrow's space, so the layout does not shift when it toggles.
        arrow.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

}
