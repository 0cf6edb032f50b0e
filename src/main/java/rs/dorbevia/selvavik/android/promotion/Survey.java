/*
 * Wraps one commercial survey as a rewarded promotion that opens a survey dialog. The free tokens
 * room flag, taken from the spot id, changes how show behaves: there it first closes the open
 * dialog and skips the campaign status message. isReady rejects surveys with status 2 or those
 * marked for the free tokens room only, while isReadyForFTR accepts any non-null survey.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.os.Bundle;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.selvavik.player.commercialsurvey.message.CommercialSurvey;
import rs.selvavik.player.commercialsurvey.message.UpdateCampaignStatus;
import rs.selvavik.player.message.SpotItem;

public class Survey extends PromotionWithReward {

    private CommercialSurvey survey;
    private boolean isFTR;
    private BaseActivity activity;
    private PlayerController playerController;
    private SpotItem spotItem;


    public Survey(BaseActivity activity, SpotItem spotItem, CommercialSurvey survey) {
        this.activity = activity;
        // priority is inherited from PromotionWithReward and is the value Spot sorts by.
        this.priority = spotItem.priority;
        // spot 7 is the free tokens room
        this.isFTR = spotItem.spotId == 7;
        this.playerController = activity.getApp().getPlayerController();
        this.survey = survey;
        this.spotItem = spotItem;
    }

    @Override
    public void show() {
        if (isFTR) {
            // Closes the dialog currently shown so that the survey dialog replaces it.
            activity.closeActiveDialogIfShown();
        }

        CommercialSurvey s = survey;

        DialogBasic dialog =
                activity.getApp().getDialogBuilder().buildSurveyDialog(activity,
                        activity.getApp().getResources().getString(R.string.survey_title),
                        activity.getApp().getResources().getString(R.string.survey_text, s.tokensForReward, s.expectedTime),
                        s.additionalText, s, isFTR);
        activity.showDialog(dialog);
        if (!isFTR) {
            // Sends status 1 for this campaign and player only outside the free tokens room.
            playerController.sendMessage(new UpdateCampaignStatus(s.campaignId, playerController.getPlayerInfo().getId(), 1));
        }

        Bundle b = new Bundle();
        b.putString("spotPosition", SpotBuilder.getSpotName(spotItem.spotId));
        b.putString("promotionId", String.valueOf(survey.campaignId));
        activity.getApp().getTracker().trackAction("survey_dialog_shown", b);
    }

    @Override
    public boolean isReady() {
        return survey != null && survey.status != 2 && !survey.isFtrOnly;
    }

    @Override
    public boolean isReadyForFTR() {
        return survey != null;
    }

    @Override
    public int getRewardAmount() {
        // Dereferences survey directly, unlike isReady, which checks it for null.
        return survey.tokensForReward;
    }

    @Override
    public String getFTRTitle() {
        return activity.getApp().getResources().getString(R.string.fill_survey);
    }

    @Override
    public String getPromotionType() {
        return "Survey";
    }
}
