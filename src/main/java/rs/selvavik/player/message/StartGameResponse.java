/*
 * A PlayerAction with a player's answer to a game start; response stays 0 (NOT_COMFIRMED) until it
 * is set to ACCEPTED (1) or DECLINED (2).
 */
package rs.selvavik.player.message;

import rs.selvavik.communication.message.PlayerAction;

public class StartGameResponse extends PlayerAction {
    public static final int NOT_COMFIRMED = 0;
    public static final int ACCEPTED      = 1;
    public static final int DECLINED      = 2;

    public int response;

    public int getResponse() {
        return response;
    }
}
