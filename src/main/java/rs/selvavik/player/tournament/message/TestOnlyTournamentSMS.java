package rs.selvavik.player.tournament.message;

import rs.selvavik.communication.message.PlayerAction;

/**
 * TestOnlyTournamentSMS<br>
 * This class is used for server player communication.
 *
 */
public class TestOnlyTournamentSMS extends PlayerAction {

}
