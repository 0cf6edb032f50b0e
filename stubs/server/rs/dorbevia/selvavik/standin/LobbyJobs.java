// Stand-in for the game server: the lobby's requests: friends, league, achievements, settings, voucher, invite, messages.
package rs.dorbevia.selvavik.standin;

class LobbyJobs {

    static void install(StandInServer server) {
    }
}
