// Stand-in for the game server: a match of the player against the bot, and its game sequence.
package rs.dorbevia.selvavik.standin;

import com.google.gson.JsonObject;

import rs.selvavik.communication.message.ServerEvent;

/**
 * The API GameStep implementations use. (Bodies are filled in by the game-sequence work.)
 */
class Match {

    /** Sends the event to the player, stamped with the current game's controller id. */
    void send(ServerEvent event) {
        throw new UnsupportedOperationException();
    }

    /** True when the player plays first in the current game. */
    boolean playerFirst() {
        throw new UnsupportedOperationException();
    }

    /** Adds points to the player's (true) or the bot's (false) total of the current game. */
    void addPoints(boolean player, int points) {
        throw new UnsupportedOperationException();
    }

    /** The player's (true) or the bot's (false) points in the current game. */
    int points(boolean player) {
        throw new UnsupportedOperationException();
    }

    /** Ends the current game: FinishGame, then after GameFinished the next game or the sequence's end. */
    void finishGame() {
        throw new UnsupportedOperationException();
    }

    /** Runs the task after the delay (bot turns, the timeouts the server enforces). */
    void schedule(Runnable task, long millis) {
        throw new UnsupportedOperationException();
    }

    /** A section of the stand-in's game data file (games.json beside this class). */
    JsonObject data(String section) {
        throw new UnsupportedOperationException();
    }
}
