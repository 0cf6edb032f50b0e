/*
 * Callbacks that Keyboard invokes on the key, mode-switch, erase, erase-all and enter actions.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

public interface KeyboardListenerIF {
    void onCharacter(String c);
    void onChangeMode();
    void onErase();
    void onEraseAll();
    void onEnter();
}
