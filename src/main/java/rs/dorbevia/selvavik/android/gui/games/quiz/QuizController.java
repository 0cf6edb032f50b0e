/*
 * Quiz variant of GameController that passes the user name and colour flag to its parent;
 * buildController does nothing here.
 */
package rs.dorbevia.selvavik.android.gui.games.quiz;

import rs.dorbevia.selvavik.android.gui.games.GameController;

public class QuizController extends GameController {

    public QuizController(String userName, boolean color) {
        super(userName, color);
    }

    @Override
    public void buildController() {

    }
}
