/*
 * Pairs game controller that passes its PIN and last-game flag to GameController and adds nothing
 * in buildController.
 */
package rs.dorbevia.selvavik.android.gui.games.pairs;

import rs.dorbevia.selvavik.android.gui.games.GameController;

public class PairsController extends GameController {

	public PairsController(String PIN, boolean lastGame) {
		super(PIN, lastGame);
	}

	@Override
	public void buildController() {
	}

}
