/*
 * A centered text field whose background swaps among default, red, blue and yellow drawables, with
 * the chosen color stored as an int state that getState returns. Both constructors apply the same
 * navy text and default background. The one-line and two-line modes set the line count, spacing
 * and text size, and the active mode is recorded for getLineMode.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import rs.dorbevia.selvavik.android.R;

public class FieldTextView extends FontTextView{

    public final static int DEFAULT = 0;
    public final static int BLUE = 1;
    public final static int RED = 2;
    public final static int YELLOW = 3;

    public static final int OneLineMode = 0;
    public static final int TwoLinesMode = 1;

    protected int lineMode = OneLineMode;
    /**
     * Holds one of DEFAULT, BLUE, RED or YELLOW, and changes only together with the matching
     * background in the mark methods.
     */
    protected int state = DEFAULT;

    public FieldTextView(Context context) {
        super(context);

        setTextColor(getResources().getColor(R.color.default_navy));
        setBackgroundResource(R.drawable.field_text_view_background);
        setGravity(Gravity.CENTER);
    }

    public FieldTextView(Context context, AttributeSet attrs){
        super(context, attrs);

        // Set styles
        setTextColor(getResources().getColor(R.color.default_navy));
        setBackgroundResource(R.drawable.field_text_view_background);
        setGravity(Gravity.CENTER);
    }

    public void mark(){

    }

    public void markRed(){
        setBackgroundResource(R.drawable.field_text_view_background_red);
        state = RED;
    }

    public void markBlue(){
        setBackgroundResource(R.drawable.field_text_view_background_blue);
        state = BLUE;
    }

    public void markYellow(){
        setBackgroundResource(R.drawable.field_text_view_background_yellow);
        state = YELLOW;
    }

    public void markDefault(){
        setBackgroundResource(R.drawable.field_text_view_background);
        state = DEFAULT;
    }

    /**
     * Same as markDefault: resets both the background and the state.
     */
    public void unMark(){
        markDefault();
    }

    public int getState(){
        return state;
    }

    /**
     * Restores single-line spacing; a textSize of 0 keeps the current size.
     */
    public void setOneLineMode(int textSize){
        lineMode = OneLineMode;
        setLineSpacing(0, 1);
        setMaxLines(1);
        if(textSize != 0){
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * The argument is applied as a pixel text size only when it is non-zero. Text beyond two lines
     * ends with an ellipsis, and font padding is dropped along with the 0.7 multiplier so that two
     * lines fit.
     */
    public void setTwoLinesMode(float lineSpacing){
        lineMode = TwoLinesMode;
        setMaxLines(2);
        setLineSpacing(0, 0.7f);
        setIncludeFontPadding(false);
        setEllipsize(TextUtils.TruncateAt.END);
        if(lineSpacing != 0){
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lineSpacing);
        }
    }

    public int getLineMode(){
        return lineMode;
    }
}
