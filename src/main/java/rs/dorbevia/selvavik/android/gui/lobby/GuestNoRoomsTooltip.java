/*
 * A lobby tooltip telling a guest that tournaments or achievements are unavailable. The type
 * argument picks the title and text strings. It replaces the inherited positioning: the tooltip
 * hangs below the anchor's centre and opens toward the middle of the parent.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;

public class GuestNoRoomsTooltip extends Tooltip {
    
    /**
     * Any type other than TOURNAMENT shows the achievements strings.
     */
    public static final int TOURNAMENT = 0;
    public static final int ACHIEVEMENTS = 1;

    public GuestNoRoomsTooltip(Context context) {
        super(context);
    }

    public GuestNoRoomsTooltip(LobbyActivity activity, View v, int type) {
        super(activity, activity.getMainContainer());
        View.inflate(activity, R.layout.tooltip_guest_no_rooms, this);

        // content must be found before setPosition, because the override sets content's layout
        // params.
        content = (RelativeLayout) findViewById(R.id.guest_tooltip_content);
        
        FontTextView title = (FontTextView) content.findViewById(R.id.tooltip_title);
        title.setText(getContext().getResources().getString(type == TOURNAMENT?R.string.tournament:R.string.achievements));
        
        FontTextView text = (FontTextView) content.findViewById(R.id.tooltip_text);
        text.setText(getContext().getResources().getString(type == TOURNAMENT?R.string.guest_no_tournament:R.string.guest_no_achievements));
        
        setPosition(v, R.dimen.guest_tooltip_width, R.dimen.guest_tooltip_height, v.getHeight() / 4);
        setBackground();
    }

    /**
     * Compares the anchor's centre with the parent's horizontal centre. On the left half, the
     * tooltip's left edge sits guest_tooltip_left_offset left of the anchor centre. On the right
     * half, its right edge sits that offset past it. For example, with a parent width of 1000, an
     * anchor centre x of 700, a width of 400 and an offset of 40, the left margin is 340. A parent
     * of width 0 makes the centre 0, so it picks the right-hand case.
     */
    @Override
    protected void setPosition(View v, int widthRes, int heightRes, int verticalMargin) {
        int[] pos = Locator.getCentralLocation(v);
        int[] center = new int[] { parent.getWidth() / 2, parent.getHeight() / 2 };
        int[] tooltipDimens =  new int[] { (int) getResources().getDimension (widthRes), (int)getResources().getDimension(heightRes)};
        
        if (pos[0] < center[0]) {
            quadrant = quadrant1;
            // The top margin is the anchor's centre y plus verticalMargin, which the constructor
            // passes as a quarter of the anchor's height.
            pos[1] += verticalMargin;
            pos[0] = (int) (pos[0] - getResources().getDimension(R.dimen.guest_tooltip_left_offset));
        }
        else {
            quadrant = quadrant2;
            pos[1] += verticalMargin;
            pos[0] = pos[0] - tooltipDimens[0] + (int) getResources().getDimension(R.dimen.guest_tooltip_left_offset);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tooltipDimens[0], tooltipDimens[1]);
        params.setMargins(pos[0], pos[1], 0, 0);
        
        content.setLayoutParams(params);
    }

}
