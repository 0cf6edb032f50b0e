package rs.selvavik.player.commercialsurvey.message;

import rs.selvavik.communication.message.ServerEvent;

/***
 * kada korisnik nema aktivnu kampanju
 */
public class NoCommercialSurvey extends ServerEvent{

    /**
     * Carries no data of its own; the message type alone is the signal.
     */
    public NoCommercialSurvey() {

    }
}
