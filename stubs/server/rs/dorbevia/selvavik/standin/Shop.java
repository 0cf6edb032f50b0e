// Stand-in for the game server: the shop, boosters, rewarded ads, promotions, push registration.
package rs.dorbevia.selvavik.standin;

class Shop {

    static void install(StandInServer server) {
    }
}
