/*
 * Promotion subtype that always reports itself ready, and whose show override takes no action.
 */
package rs.dorbevia.selvavik.android.promotion;

public class DialogPromotion extends Promotion {
    @Override
    public void show() {
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
