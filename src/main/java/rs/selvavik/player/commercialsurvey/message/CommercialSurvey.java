/*
 * Server event describing one survey campaign offered to a player: its id, token reward, survey
 * path, expected time, extra text, status and the isFtrOnly flag.
 */
package rs.selvavik.player.commercialsurvey.message;

import rs.selvavik.communication.message.ServerEvent;

public class CommercialSurvey extends ServerEvent {

    public int campaignId;
    public int tokensForReward;
    public String surveyPath;
    public int expectedTime;
    public String additionalText;
    public int status;
    public boolean isFtrOnly;

    public CommercialSurvey() {
        super();
    }

    /**
     * Copies each argument into the matching field without checks, so null strings stay null.
     */
    public CommercialSurvey(int aCampaignId, int aTokensForReward, String aSurveyPath, int aExpectedTime, String aAdditionalText, int aStatus, boolean aIsFtrOnly) {

        this.campaignId = aCampaignId;
        this.tokensForReward = aTokensForReward;
        this.surveyPath = aSurveyPath;
        this.expectedTime = aExpectedTime;
        this.additionalText = aAdditionalText;
        this.status = aStatus;
        this.isFtrOnly = aIsFtrOnly;

    }
}
