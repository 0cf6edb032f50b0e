/*
 * Controller for the combinations game; it passes name and solo flag to GameController and builds
 * nothing itself.
 */
package rs.dorbevia.selvavik.android.gui.games.combinations;

import rs.dorbevia.selvavik.android.gui.games.GameController;

public class CombinationsController extends GameController {

	public CombinationsController(String gameName, boolean isAloneGame) {
		super(gameName, isAloneGame);
	}

	@Override
	public void buildController() {

	}
}
