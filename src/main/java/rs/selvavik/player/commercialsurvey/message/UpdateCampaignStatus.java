/*
 * Player action reporting a new status for one campaign and user. The class defines the status
 * codes 0 to 5 as constants.
 */
package rs.selvavik.player.commercialsurvey.message;

import rs.selvavik.communication.message.PlayerAction;

public class UpdateCampaignStatus extends PlayerAction {

    public int campaignId;

    public long userId;

    /**
     * Nothing here restricts this value to the 0 to 5 constants below.
     */
    public int status;

    public static final int INVITED = 0;

    public static final int SURVEY_DIALOG_SHOWN = 1;

    public static final int SURVEY_DECLINED = 2;

    public static final int ASK_ME_LATER = 3;

    public static final int SURVEY_ACCEPTED = 4;

    public static final int REWARDED = 5;

    public UpdateCampaignStatus(int aCampaignId, long aUserId, int aStatus) {
        this.campaignId = aCampaignId;
        this.userId = aUserId;
        this.status = aStatus;
    }

    public UpdateCampaignStatus() {

    }
}
