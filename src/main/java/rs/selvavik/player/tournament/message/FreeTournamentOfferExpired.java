package rs.selvavik.player.tournament.message;

import rs.selvavik.communication.message.ServerEvent;

/**
 * FreeTournamentOfferExpired<br>
 * This class is used for server player communication.
 *
 */
public class FreeTournamentOfferExpired extends ServerEvent {

}
