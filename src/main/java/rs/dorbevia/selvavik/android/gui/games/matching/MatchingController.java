/*
 * Plugs the matching game into the shared game controller, passing the match id and side flag up
 * unchanged; buildController adds no setup of its own.
 */
package rs.dorbevia.selvavik.android.gui.games.matching;

import rs.dorbevia.selvavik.android.gui.games.GameController;

public class MatchingController extends GameController {

    public MatchingController(String matchId, boolean bluePlayer) {
        super(matchId, bluePlayer);
    }

    @Override
    public void buildController() {


    }


}
