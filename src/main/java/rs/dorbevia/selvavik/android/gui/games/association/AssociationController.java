/*
 * Adds nothing to GameController; the constructor only passes the name and testing flag up.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

import rs.dorbevia.selvavik.android.gui.games.GameController;

public class AssociationController extends GameController {

    public AssociationController(String name, boolean testingMode) {
        super(name, testingMode);
    }
}
