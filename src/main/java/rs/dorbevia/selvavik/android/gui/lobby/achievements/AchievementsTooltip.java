/*
 * Fills a tooltip for one cell of the achievements grid, chosen by row and column. The second
 * constructor inflates the layout, places the tooltip against the tapped view, then loads the
 * cell's icon, upper-cased name and description from the achievement registry. It also shows a
 * progress line that depends on the row and the reward counts taken from the session player's info
 * and the registry.
 */
package rs.dorbevia.selvavik.android.gui.lobby.achievements;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.Tooltip;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.achievements.message.AchievementReward;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.reward.message.Reward;

public class AchievementsTooltip extends Tooltip
{
    public AchievementsTooltip(Context context)
    {
        super(context);
    }

    /**
     * Steps run in this order because findViewById only finds the content and labels after the
     * layout is inflated.
     */
    public AchievementsTooltip(LobbyActivity activity,View source,int row,int column)
    {
        super(activity,activity.getMainContainer());
        inflate(activity,R.layout.tooltip_achievements,this);
        this.content = (RelativeLayout)findViewById(R.id.achievements_tooltip_content);
        // The last argument is a quarter of the tapped view's height, e.g. 24 for a view 96 pixels
        // high.
        setPosition(source,R.dimen.achievements_tooltip_width,R.dimen.achievements_tooltip_height,source.getHeight()/4);
        setBackground();
        fillData(row,column,activity.getApp().getSessionUser().getInfo());
    }

    private void fillData(int row,int column,PlayerInfo playerInfo)
    {
        AchievementDescriptor descriptor = AchievementRegistry.instance().getAchievementDescriptor(row, column);
        ((ImageView)findViewById(R.id.ach_icon)).setImageResource(descriptor.getImageResource());
        ((FontTextView)findViewById(R.id.ach_name)).setText(getResources().getString(descriptor.getNameResource()).toUpperCase(Locale.getDefault()));
        ((FontTextView)findViewById(R.id.ach_desc)).setText(getResources().getString(descriptor.getDescriptionResource()));
        FontTextView currentItem = (FontTextView)findViewById(R.id.ach_current_feathers);
        // Row 0 shows the player's total rank-list points and row 1 the wins in the current cycle;
        // every other row hides the line.
        if(row == 0) {
            currentItem.setText(getResources().getString(R.string.current_feathers_count, playerInfo.rankListTotalPoints));
        } else if (row == 1) {
            currentItem.setText(getResources().getString(R.string.cycle_wins_count, playerInfo.winsInCycle));
        } else {
            currentItem.setVisibility(View.INVISIBLE);
        }
        ImageView iconTokens = (ImageView)findViewById(R.id.icon_tokens);
        ImageView iconRating = (ImageView)findViewById(R.id.icon_rating);
        FontTextView tokensCount = ((FontTextView)findViewById(R.id.ach_prize_tokens_count));
        FontTextView ratingCount = ((FontTextView)findViewById(R.id.ach_prize_rating_count));
        AchievementReward achReward = AchievementRegistry.instance().getAchievementReward(row, column);
        // With no reward registered for the cell, the reward icons and counts keep the visibility
        // the layout gives them.
        if(achReward!=null) {
            for(Reward reward : achReward.awards) {
                // Type 3 fills the tokens icon and count and type 2 the rating ones; other types
                // are skipped, and if two rewards share a type the later count wins, e.g. 5 then
                // 10 shows "10x".
                if(reward.type == 3) {
                    iconTokens.setVisibility(VISIBLE);
                    tokensCount.setVisibility(VISIBLE);
                    tokensCount.setText(reward.count+"x");
                } else if(reward.type == 2) {
                    iconRating.setVisibility(VISIBLE);
                    ratingCount.setVisibility(VISIBLE);
                    ratingCount.setText(reward.count+"x");
                }
            }
        }
    }
}
