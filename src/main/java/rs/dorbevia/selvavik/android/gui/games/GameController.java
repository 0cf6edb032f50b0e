/*
 * Base for game controllers: it keeps the controller name, records whether the game is the local
 * player's own, and supplies the player constants and a default response timeout.
 */
package rs.dorbevia.selvavik.android.gui.games;

import rs.dorbevia.selvavik.android.communication.Controller;
import rs.selvavik.communication.message.ServerEvent;

public abstract class GameController extends Controller {


    public static final int ME = 0;
    public static final int OPPONENT = 1;
    public static final int BOTH_PLAYERS = 2;
    public static final int NO_PLAYER = 2;

    protected boolean myGame;

    public GameController(String name, boolean isMyGame) {
        super(name);
        this.myGame = isMyGame;
    }

    /**
     * Left empty, so subclasses need not build anything.
     */
    @Override
    public void buildController() {
    }

    /**
     * By default the timeout comes unchanged from the message's timeoutForResponse; subclasses may
     * override this to derive their own.
     */
    public int calculateClientTimeout(ServerEvent incMessage) {
        return incMessage.timeoutForResponse;
    }

    public boolean isMyGame() {
        return myGame;
    }
}
