/*
 * Base type for what a Spot shows. Subclasses supply show and isReady, set priority themselves,
 * and may override getPromotionType.
 */
package rs.dorbevia.selvavik.android.promotion;

/**
 * Something a Spot can show. The Spot shows the ready promotion with the highest priority.
 */
public abstract class Promotion {

    /**
     * Nothing is assigned here, so a subclass that never sets it has priority 0.
     */
    protected int priority;

    public abstract void show();

    public abstract boolean isReady();

    public int getPriority() {
        return priority;
    }

    /**
     * The name tracked when the promotion is shown; by default the class name.
     */
    public String getPromotionType() {
        return getClass().getSimpleName();
    }
}
