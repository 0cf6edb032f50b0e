package rs.selvavik.player.tournament.message;

import rs.selvavik.communication.message.ServerEvent;

/**
 * This class is used for server player communication.
 *
 */
public class FreeTournamentOffer extends ServerEvent {

}
