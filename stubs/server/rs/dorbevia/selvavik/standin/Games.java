// Stand-in for the game server: matching, the game sequence and its games.
package rs.dorbevia.selvavik.standin;

class Games {

    static void install(StandInServer server) {
    }
}
