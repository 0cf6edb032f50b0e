/*
 * An empty PlayerAction; its class alone carries the request.
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class TournamentTokensPaymentRequest extends PlayerAction {
}
