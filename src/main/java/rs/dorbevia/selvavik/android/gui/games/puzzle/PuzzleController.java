/*
 * Puzzle-game controller that passes its id and host flag unchanged to the GameController
 * constructor.
 */
package rs.dorbevia.selvavik.android.gui.games.puzzle;

import rs.dorbevia.selvavik.android.gui.games.GameController;

public class PuzzleController extends GameController
{
    public PuzzleController(String id, boolean isHost) {
        super(id, isHost);
    }

    @Override
    public void buildController() {

    }
}
