/*
 * Shows a dialog for an earned achievement. The constructor takes the image, name and description
 * from the registry descriptor for the reward's id and level, and reveals a count beside the star
 * or coin icon for each matching award. Closing, whether through the take button or the base
 * dialog's close and back paths, sends ApplyAchievementReward for that id and level to the player
 * controller.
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
import rs.selvavik.player.achievements.message.ApplyAchievementReward;
import rs.selvavik.player.reward.message.Reward;

public class DialogAchievementWon extends DialogBasic {
    private int achievementId;
    private int achievementLevel;
    private ApplicationService app;

    public DialogAchievementWon(final BaseActivity parent, final AchievementReward reward) {
        super(parent, R.layout.achievement_won_dialog);
        setTitle(R.string.achievement_won_dialog_title);
        addCenterButton(R.string.take,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.getApp().getSoundManager().playClick();
                close();
            }
        });

        // Id, level and app are kept because close() builds the reward message from them long
        // after the constructor has returned.
        achievementId = reward.achievementId;
        achievementLevel = reward.level;
        app = parent.getApp();


        AchievementDescriptor descriptor = AchievementRegistry.instance().getAchievementDescriptor(reward.achievementId,reward.level);

        ImageView imgAchievemet = (ImageView)dialogContent.findViewById(R.id.achievement_image);
        imgAchievemet.setImageResource(descriptor.getLargeImageResource());

        FontTextView achievemetName = (FontTextView) dialogContent.findViewById(R.id.achievement_name);

        // The name is upper-cased with the device's default locale, so casing rules follow the
        // user's language setting.
        achievemetName.setText(parent.getResources().getString(descriptor.getNameResource()).toUpperCase(Locale.getDefault()));

        FontTextView achievemetName1 = (FontTextView) dialogContent.findViewById(R.id.achievement_desc);

        achievemetName1.setText(parent.getResources().getString(descriptor.getDescriptionResource()));

        // Awards of any type other than 2 or 3 are skipped; if two awards share a type, the later
        // one's count overwrites the earlier text.
        for (Reward r : reward.awards) {

            // type 2: stars
            if (r.type == 2) {

                ImageView prizeStarIcon=(ImageView)dialogContent.findViewById(R.id.prize_star_icon);
                FontTextView prizeStarText=(FontTextView)dialogContent.findViewById(R.id.prize_star_count);

                prizeStarText.setText(r.count + "");

                prizeStarIcon.setVisibility(View.VISIBLE);
                prizeStarText.setVisibility(View.VISIBLE);

            // type 3: coins
            } else if (r.type == 3) {
                ImageView prizeStarIcon=(ImageView)dialogContent.findViewById(R.id.prize_coin_icon);
                FontTextView prizeStarText=(FontTextView)dialogContent.findViewById(R.id.prize_coin_count);

                prizeStarText.setText(r.count + "");

                prizeStarIcon.setVisibility(View.VISIBLE);
                prizeStarText.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void close() {
        // The message is sent after super.close on every call, including when super.close returned
        // early because the parent did not report the dialog as shown.
        super.close();
        app.getPlayerController().sendMessage(new ApplyAchievementReward(achievementId,achievementLevel));
    }
}
