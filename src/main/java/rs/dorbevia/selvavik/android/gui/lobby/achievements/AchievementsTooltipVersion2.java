/*
 * Builds a lobby tooltip for one achievement level. It inflates its layout, places itself next to
 * the tapped achievement image, and fills the views from the registry's descriptor and reward
 * tables plus the session player's info. The constructor must inflate before it looks up views,
 * and it fills data only after positioning. Reward views are shown in one of two layouts,
 * depending on how many awards the level has.
 */
package rs.dorbevia.selvavik.android.gui.lobby.achievements;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.TooltipVersion2;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.dorbevia.selvavik.android.util.TextViewUtil;
import rs.selvavik.player.achievements.message.AchievementReward;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.reward.message.Reward;

public class AchievementsTooltipVersion2 extends TooltipVersion2{
    public AchievementsTooltipVersion2(Context context) {
        super(context);
    }

    /**
     * countValue is the number put into the description; zero means use the descriptor's default.
     */
    public AchievementsTooltipVersion2(final LobbyActivity lobbyActivity, View achievementImg, int achievementId, int level, int countValue) {
        super(lobbyActivity, lobbyActivity.getMainContainer());
        inflate(lobbyActivity, R.layout.tooltip_version_2_achievements, this);

        content = (RelativeLayout) findViewById(R.id.achievements_tooltip_content);
        int[] tooltipLocation = Locator.getCentralLocation(achievementImg);
        float dh = getResources().getDimension(R.dimen.achievements_tooltip_version_2_height);
        // If the tooltip's height, added below a third of the image, would pass the bottom of the
        // screen, and this is achievement 1, the description view's fixed height is changed to
        // wrap its content.
        if(tooltipLocation[1] + achievementImg.getHeight()/3 + dh > lobbyActivity.getApp().getDimensionManager().getScreenHeight() && achievementId == 1){
            (findViewById(R.id.ach_desc)).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Offsets the tooltip vertically by a third of the image height, the same offset used in
        // the screen-bottom check above.
        setPosition(achievementImg, R.dimen.achievements_tooltip_version_2_width, R.dimen.achievements_tooltip_version_2_height,
                achievementImg.getHeight() / 3);
        fillData(achievementId, level, lobbyActivity.getApp().getSessionUser().getInfo(), countValue);
    }

    /**
     * Looks up the descriptor by short id and level, so the same id % 100 * 5 + level index rules
     * and out-of-range exceptions apply here.
     */
    private void fillData(int achievementId, int level, PlayerInfo playerInfo, int countValue){
        AchievementDescriptor ad = AchievementRegistry.instance().getAchievementDescriptor(achievementId, level);
        ((ImageView)findViewById(R.id.ach_icon)).setImageResource(ad.getImageResource());
        FontTextView title_view = (FontTextView)findViewById(R.id.ach_name);
        String title = getResources().getString(ad.getNameResource());
        // The title's available width is the tooltip width minus the reward item width and the
        // left margin counted twice.
        int width_to_fit = (int)(getResources().getDimension(R.dimen.achievements_tooltip_version_2_width) - (getResources().getDimension(R.dimen.tooltip_ach_item_l_version_2) + getResources().getDimension(R.dimen.tooltip_ach_margin_l)*2));
        title_view.setText(title);
        // The title drops to the small font only when TextViewUtil reports it would marquee at
        // that width. The next line formats the description with countValue, or with the
        // descriptor default when countValue is 0. For example, achievement 3 level 2 with count 0
        // formats with 4.
        if(TextViewUtil.isMarqueed(title, title_view, width_to_fit, 2))
            title_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_small));
        ((FontTextView)findViewById(R.id.ach_desc)).setText(getResources().getString(ad.getDescriptionResource(), countValue == 0 ? ad.getDefaultValue() : countValue));

        FontTextView current_feathers = (FontTextView)findViewById(R.id.ach_current_feathers);

        // Only ids 0 and 1 have a progress line; INVISIBLE keeps its space in the layout rather
        // than collapsing it.
        if(achievementId == 0){
            current_feathers.setText(getResources().getString(R.string.current_feathers_count,playerInfo.rankListTotalPoints));
        }else if(achievementId == 1){
            current_feathers.setText(getResources().getString(R.string.cycle_wins_count,playerInfo.winsInCycle));
        }else
            current_feathers.setVisibility(View.INVISIBLE);
        // A null reward leaves every reward view in its inflated state.
        AchievementReward ar = AchievementRegistry.instance().getAchievementReward(achievementId, level);

        if(ar != null){
            // Exactly one award uses the single-item views: type 3 shows a gold token and type 2 a
            // star, each with the count and an "x". Any other type sets no image or text.
            if(ar.awards.size() == 1){
                ImageView item_image = (ImageView)findViewById(R.id.one_item_image);
                FontTextView item_count = (FontTextView)findViewById(R.id.one_item_count);
                if(ar.awards.get(0).type == 3){
                    item_image.setImageResource(R.drawable.token_gold);
                    item_count.setText(ar.awards.get(0).count + "x");
                }else if(ar.awards.get(0).type ==2){
                    item_image.setImageResource(R.drawable.new_star);
                    item_count.setText(ar.awards.get(0).count + "x");
                }
                item_image.setVisibility(View.VISIBLE);
                item_count.setVisibility(View.VISIBLE);
            }else{
                ImageView icon_tokens = (ImageView)findViewById(R.id.icon_tokens);
                ImageView icon_rating = (ImageView)findViewById(R.id.icon_rating);
                FontTextView tokens_count = (FontTextView)findViewById(R.id.ach_prize_tokens_count);
                FontTextView rating_count = (FontTextView)findViewById(R.id.ach_prize_rating_count);
                for(Reward r: ar.awards){
                    if(r.type == 3){
                        icon_tokens.setVisibility(View.VISIBLE);
                        tokens_count.setVisibility(View.VISIBLE);
                        tokens_count.setText(r.count+"x");
                    }else if(r.type == 2){
                        icon_rating.setVisibility(View.VISIBLE);
                        rating_count.setVisibility(View.VISIBLE);
                        rating_count.setText(r.count+"x");
                    }
                }
            }
        }
    }
}
