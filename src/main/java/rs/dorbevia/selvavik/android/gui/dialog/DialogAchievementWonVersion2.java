/*
 * Shows an earned-achievement dialog like DialogAchievementWon, but with a layout whose
 * description is a format string filled with the achievement's target value. That value comes from
 * the player controller's target-value collection through getAchievementValue, falling back to the
 * registry default. A single award is drawn in a middle slot with an icon chosen by its type,
 * while several awards use separate star and coin slots. Closing sends ApplyAchievementReward for
 * the stored id and level.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.achievements.AchievementDescriptor;
import rs.dorbevia.selvavik.android.gui.lobby.achievements.AchievementRegistry;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.achievements.message.AchievementReward;
import rs.selvavik.player.achievements.message.AchievementTargetValue;
import rs.selvavik.player.achievements.message.AchievementTargetValuesCollection;
import rs.selvavik.player.achievements.message.ApplyAchievementReward;
import rs.selvavik.player.reward.message.Reward;

public class DialogAchievementWonVersion2 extends DialogBasic {
    private int achievementId;
    private int achievementLevel;
    private ApplicationService app;

    public DialogAchievementWonVersion2(final BaseActivity parent, final AchievementReward reward) {
        super(parent, R.layout.achievement_won_dialog_version_2);
        setTitle(R.string.achievement_won_dialog_title);
        addCenterButton(R.string.take,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.getApp().getSoundManager().playClick();
                close();
            }
        });

        achievementId = reward.achievementId;
        achievementLevel = reward.level;
        app = parent.getApp();

        // May be null; getAchievementValue then returns the registry default.
        AchievementTargetValuesCollection values = app.getPlayerController().getAchievementTargetValues();

        int val = getAchievementValue(values, achievementId, achievementLevel);

        AchievementDescriptor descriptor = AchievementRegistry.instance().getAchievementDescriptor(reward.achievementId,reward.level);

        ImageView imgAchievemet = (ImageView)dialogContent.findViewById(R.id.achievement_image);
        imgAchievemet.setImageResource(descriptor.getLargeImageResource());

        FontTextView achievemetName = (FontTextView) dialogContent.findViewById(R.id.achievement_name);

        achievemetName.setText(parent.getResources().getString(descriptor.getNameResource()).toUpperCase(Locale.getDefault()));

        FontTextView achievemetName1 = (FontTextView) dialogContent.findViewById(R.id.achievement_desc);

        // A matched target value of 0 is also replaced by the default here, not only the no-match
        // case.
        if(val == 0) val = descriptor.getDefaultValue();

        // The value is the format argument of the description string, so a target of 50 is
        // inserted where the description's placeholder is.
        achievemetName1.setText(parent.getResources().getString(descriptor.getDescriptionResource(), val));

        FontTextView prizeStarText;
        ImageView prizeStarIcon;

        // A single reward is shown in the middle slot
        if(reward.awards.size() == 1) {
            Reward r = reward.awards.get(0);
            prizeStarIcon = (ImageView) dialogContent.findViewById(R.id.prize_middle_icon);
            if(r.type == 2)
                prizeStarIcon.setImageResource(R.drawable.new_star);
            else if(r.type == 3)
                prizeStarIcon.setImageResource(R.drawable.token_gold);

            prizeStarText = (FontTextView)dialogContent.findViewById(R.id.prize_middle_count);
            prizeStarText.setText(r.count + "");
            prizeStarIcon.setVisibility(View.VISIBLE);
            prizeStarText.setVisibility(View.VISIBLE);

        } else {
            // With zero awards this loop does nothing and no prize is revealed; with two or more,
            // only types 2 and 3 are shown and a repeated type overwrites the earlier count.
            for (Reward r : reward.awards) {

                // type 2: stars
                if (r.type == 2) {

                    prizeStarIcon = (ImageView) dialogContent.findViewById(R.id.prize_star_icon);
                    prizeStarText = (FontTextView) dialogContent.findViewById(R.id.prize_star_count);

                    prizeStarText.setText(r.count + "");

                    prizeStarIcon.setVisibility(View.VISIBLE);
                    prizeStarText.setVisibility(View.VISIBLE);


                // type 3: coins
                } else if (r.type == 3) {
                    prizeStarIcon = (ImageView) dialogContent.findViewById(R.id.prize_coin_icon);
                    prizeStarText = (FontTextView) dialogContent.findViewById(R.id.prize_coin_count);

                    prizeStarText.setText(r.count + "");

                    prizeStarIcon.setVisibility(View.VISIBLE);
                    prizeStarText.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * An exact id match wins; otherwise ids match when they share a remainder mod 5, so ids 3 and
     * 8 are treated alike. The level must match exactly. The first such match wins. A null
     * collection or no match falls back to the registry default.
     */
    public int getAchievementValue(AchievementTargetValuesCollection values, int id, int level) {
        if(values != null) {
            // The exact pass runs over the whole list before any remainder match is tried, so an
            // exact entry late in the list still beats a remainder match earlier in it.
            for (AchievementTargetValue val : values.values)
                if (val.id == id && val.level == level)
                    return val.value;
            // Java's % keeps the sign of the dividend, so a negative id such as -2 has remainder
            // -2 and never matches id 3.
            for (AchievementTargetValue val : values.values)
                if (val.id % 5 == id % 5 && val.level == level)
                    return val.value;
        }
        AchievementDescriptor d = AchievementRegistry.instance().getAchievementDescriptor(id, level);
        return d.getDefaultValue();
    }

    @Override
    public void close() {
        super.close();
        app.getPlayerController().sendMessage(new ApplyAchievementReward(achievementId,achievementLevel));
    }
}
