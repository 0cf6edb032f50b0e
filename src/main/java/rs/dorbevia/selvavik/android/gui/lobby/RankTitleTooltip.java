/*
 * A lobby tooltip naming a rank title relative to the session user's rank. titlePosition 0 labels
 * it the current title, and any other value labels it the next title.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class RankTitleTooltip extends Tooltip {

    public RankTitleTooltip(Context context) {
        super(context);
    }

    public RankTitleTooltip(LobbyActivity activity, View v, int titlePosition) {
        super(activity, activity.getMainContainer());
        View.inflate(activity, R.layout.tooltip_rank_title, this);
        
        content = (RelativeLayout) findViewById(R.id.rank_title_tooltip_content);
        setPosition(v, R.dimen.rank_title_tooltip_width, R.dimen.rank_title_tooltip_height, v.getHeight() / 4);
        setBackground();
        
        fillData(activity, titlePosition);
    }

    /**
     * Looks up the descriptor for the user's rank plus titlePosition. For example, rank 3 with
     * titlePosition 1 shows the name for rank 4, labelled as the next title.
     */
    private void fillData(LobbyActivity activity, int titlePosition) {
        RankDescriptor descriptor = RankRegistry.instance().getRangDescriptor(activity.getApp().getSessionUser().getInfo().rank + titlePosition);
        
        ((FontTextView)findViewById(R.id.title_name)).setText(descriptor.getName(activity));
        ((FontTextView)findViewById(R.id.title_position)).setText(titlePosition == 0?R.string.current_title:R.string.next_title);
    }

}
