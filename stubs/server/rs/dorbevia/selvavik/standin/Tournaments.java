// Stand-in for the game server: the tournament: offer, payment, matching, bracket.
package rs.dorbevia.selvavik.standin;

class Tournaments {

    static void install(StandInServer server) {
    }
}
