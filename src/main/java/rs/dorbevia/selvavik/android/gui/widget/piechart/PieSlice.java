/*
 * Holds one slice's colour and value with plain accessors. Changing a slice does not redraw its
 * PieGraph; only the graph's own methods call invalidate.
 */
package rs.dorbevia.selvavik.android.gui.widget.piechart;

/**
 * One slice of a PieGraph: its colour and its value, a share of the sum of all slice values.
 */
public class PieSlice {

    private int color;
    private float value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
