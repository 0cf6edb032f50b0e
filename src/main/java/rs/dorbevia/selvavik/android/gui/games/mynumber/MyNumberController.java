/*
 * Game controller for this module that passes the player name and blue flag to its parent and
 * leaves its build step empty.
 */
package rs.dorbevia.selvavik.android.gui.games.mynumber;

import rs.dorbevia.selvavik.android.gui.games.GameController;

/**
 * The controller for the &quot;My Number&quot; module.
 */
public class MyNumberController extends GameController {

    public MyNumberController(String myName, boolean blue) {
        super(myName, blue);
    }

    @Override
    public void buildController() {
    }
}
