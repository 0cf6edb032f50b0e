/*
 * Server event with no fields; its type alone carries the outcome.
 */
package rs.selvavik.player.store.message;

import rs.selvavik.communication.message.ServerEvent;

public class ActivationRefused extends ServerEvent {
}
