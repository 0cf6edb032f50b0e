/*
 * Draws a key that holds several symbols and shows them all joined as one label. Each getKey call
 * returns the current symbol and moves on to the next, wrapping round, and resetKey returns to the
 * first.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

import android.content.Context;
import android.util.AttributeSet;

public class KeyboardMultiButton extends KeyboardButton {
    private String keys[];
    private int keysNum;
    private int currentSymbol = 0;

    public KeyboardMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before getKey, which indexes keys directly. An empty array makes getKey throw
     * on keys[0].
     */
    public void setKeys(String[] keys) {
        keysNum = keys.length;
        this.keys = keys;

        String text = "";
        for (String key : keys) {
            // The label shows the raw symbols, so "_" appears as an underscore even though getKey
            // reports a space.
            text += key;
        }
        setText(text);
    }

    // Returns the current symbol and cycles to the next one; "_" stands for a space
    @Override
    public String getKey() {
        String key = keys[currentSymbol];

        // Example with keys {"A","_","B"}: successive calls return "A", " ", "B", then wrap to
        // "A".
        currentSymbol++;
        if (currentSymbol >= keysNum)
            currentSymbol = 0;

        return key.equals("_") ? " " : key;
    }

    public void resetKey() {
        // Returns the cycle to the first symbol, so the next getKey returns keys[0].
        currentSymbol = 0;
    }
}
