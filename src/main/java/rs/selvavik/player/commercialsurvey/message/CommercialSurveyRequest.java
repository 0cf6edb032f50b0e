package rs.selvavik.player.commercialsurvey.message;

import rs.selvavik.communication.message.PlayerAction;

/***
 * samo request za online kampanje/commercial survey
 */
public class CommercialSurveyRequest extends PlayerAction{

}
