package rs.selvavik.player.tournament.message;

import rs.selvavik.communication.message.PlayerAction;

/**
 * This class is used for server player communication.
 *
 */
public class DeclineFreeTournamentOffer extends PlayerAction {

}
