// Stand-in for the game server: a player account kept in the stand-in's memory.
package rs.dorbevia.selvavik.standin;

import rs.selvavik.player.message.PlayerInfo;

/**
 * Made at an account's first SignIn. info is what the player is sent as its own PlayerInfo; change
 * it and send it again with StandInServer.sendToPlayer to update the client.
 */
public class PlayerRecord {

    public final String accountKey;
    public final long id;
    public final PlayerInfo info;
    /**
     * The PlayerController's id, null while no session is known.
     */
    public volatile String controllerId;
    /**
     * The open connection, null after it closed.
     */
    public volatile ClientSession session;
    volatile long closedAt;

    PlayerRecord(String accountKey, PlayerInfo info) {
        this.accountKey = accountKey;
        this.id = info.id;
        this.info = info;
    }
}
