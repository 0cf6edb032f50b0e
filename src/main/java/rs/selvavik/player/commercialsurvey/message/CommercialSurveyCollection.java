/*
 * Server event carrying a list of survey campaigns.
 */
package rs.selvavik.player.commercialsurvey.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class CommercialSurveyCollection extends ServerEvent {

    public ArrayList<CommercialSurvey> surveys = new ArrayList<CommercialSurvey>();

    /**
     * Replaces the initial empty list with the given one, so passing null leaves surveys null.
     */
    public CommercialSurveyCollection (ArrayList<CommercialSurvey> surveys) {
        this.surveys = surveys;
    }

    public CommercialSurveyCollection () {

    }
}
