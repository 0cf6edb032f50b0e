// Stand-in for the game server: one game of a match's sequence, run for the player against the bot.
package rs.dorbevia.selvavik.standin;

import rs.selvavik.communication.message.PlayerAction;

interface GameStep {

    /** The controllerName of the game's StartControllerEvent, e.g. "PuzzleController". */
    String controllerName();

    /** Sends the game's opening events, once the client's ReadyEvent for the game has come. */
    void start(Match match);

    /** One of the player's actions during this game. */
    void handle(Match match, PlayerAction action);
}
