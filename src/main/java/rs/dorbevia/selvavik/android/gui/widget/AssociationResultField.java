/*
 * Shows one association answer slot whose background and text color reflect its stage: disabled,
 * open for input, being edited, or answered by blue, red or the engine. Each stage takes its
 * drawable from a five-entry array indexed by the field type read from XML. The type selects the
 * slot's shape and the stage selects its color. Once an answered method runs, the field is
 * resolved and the yellow, disabled, enabled and prepare calls do nothing, while the editing and
 * false-answer calls still repaint it. The stored value is kept apart from the shown text and is
 * cleared whenever the field is reopened.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import rs.dorbevia.selvavik.android.R;

public class AssociationResultField extends FontTextView {

    public static final int OneLineMode = 0;
    public static final int TwoLinesMode = 1;

    /**
     * All six stage arrays are indexed by fieldType, so they must keep the same five-slot order,
     * and fieldType must lie in 0..4 or a lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] DisabledStates = new int[]{
            R.drawable.as_a_grey,
            R.drawable.as_b_grey,
            R.drawable.as_c_grey,
            R.drawable.as_d_grey,
            R.drawable.as_final_grey
    };
    private static final int[] RedStates = new int[]{
            R.drawable.as_a_red,
            R.drawable.as_b_red,
            R.drawable.as_c_red,
            R.drawable.as_d_red,
            R.drawable.as_final_red
    };
    private static final int[] BlueStates = new int[]{
            R.drawable.as_a_blue,
            R.drawable.as_b_blue,
            R.drawable.as_c_blue,
            R.drawable.as_d_blue,
            R.drawable.as_final_blue
    };
    private static final int[] YellowStates = new int[]{
            R.drawable.as_a_yellow,
            R.drawable.as_b_yellow,
            R.drawable.as_c_yellow,
            R.drawable.as_d_yellow,
            R.drawable.as_final_yellow
    };
    private static final int[] EnabledStates = new int[]{
            R.drawable.as_a_white,
            R.drawable.as_b_white,
            R.drawable.as_c_white,
            R.drawable.as_d_white,
            R.drawable.as_final_white
    };
    private static final int[] EditingStates = new int[]{
            R.drawable.as_a_green,
            R.drawable.as_b_green,
            R.drawable.as_c_green,
            R.drawable.as_d_green,
            R.drawable.as_final_green
    };

    /**
     * Kept apart from the displayed text, which may be the placeholder or a phrase, and reset to
     * empty by markEnabled and prepareForEditing.
     */
    private String value = "";
    private boolean resolved = false;

    protected int lineMode = OneLineMode;

    private int fieldType;
    private String defaultText;

    public AssociationResultField(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.AssociationResultField, 0, 0);

        // Index 1 of the styleable gives the array slot and defaults to 0; index 0 gives the
        // placeholder text.
        fieldType = a.getInt(1, 0);
        defaultText = a.getString(0);
        a.recycle();

        setTextColor(getResources().getColor(R.color.default_navy));
        setBackgroundResource(DisabledStates[fieldType]);
        setGravity(Gravity.CENTER);
        setText(defaultText);
        setHorizontallyScrolling(true);
    }

    public void setValue(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    private void markResolved(){
        resolved = true;
    }

    public boolean isResolved(){
        return resolved;
    }

    public void markYellow(){
        if(isResolved()){
            return;
        }
        setBackgroundResource(YellowStates[fieldType]);
        setTextColor(getResources().getColor(R.color.default_navy));
        setEnabled(false);
    }

    public void markDisabled(){
        if(isResolved()){
            return;
        }
        setBackgroundResource(DisabledStates[fieldType]);
        setTextColor(getResources().getColor(R.color.default_navy));
        setEnabled(false);
    }

    public void markEnabled(){
        if(isResolved()){
            return;
        }
        setBackgroundResource(EnabledStates[fieldType]);
        setTextColor(getResources().getColor(R.color.default_navy));
        setEnabled(true);
        setText(defaultText);
        setGravity(Gravity.CENTER);

        value = "";
    }

    /**
     * markEnabled already restores the placeholder and clears the value, but markDisabled does
     * not, so the two lines after the branch make both outcomes end with the placeholder and an
     * empty value.
     */
    public void prepareForEditing(boolean state){
        if(isResolved()){
            return;
        }
        if(state){
            markEnabled();
        } else {
            markDisabled();
        }
        setText(defaultText);
        value = "";
    }

    /**
     * There is no resolved check here, so this also repaints an answered field; the single bar
     * stands in as an input cursor.
     */
    public void markEditing(){
        setBackgroundResource(EditingStates[fieldType]);
        setTextColor(getResources().getColor(R.color.default_navy));
        setText("|");
    }

    public void markAsFalse(String phrase){
        markEditing();
        setText(phrase);
    }

    public void markAsBlueAnswered(String phrase){
        setText(phrase);
        setBackgroundResource(BlueStates[fieldType]);
        setTextColor(Color.WHITE);
        setEnabled(false);

        markResolved();
    }

    public void markAsRedAnswered(String phrase){
        setText(phrase);
        setBackgroundResource(RedStates[fieldType]);
        setTextColor(Color.WHITE);
        setEnabled(false);

        markResolved();
    }

    /**
     * markYellow returns early on a resolved field, so it must run before markResolved; with the
     * order reversed, the previous background would stay.
     */
    public void markAsEngineResolved(String phrase){
        setText(phrase);
        markYellow();
        setTextColor(getResources().getColor(R.color.default_navy));
        markResolved();
    }

    public void setOneLineMode(int textSize){
        lineMode = OneLineMode;
        setLineSpacing(0, 1);
        setMaxLines(1);
        if(textSize != 0){
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * The argument is applied as a pixel text size only when it is non-zero. Horizontal scrolling
     * is switched off so text can wrap to a second line, and the 0.7 multiplier packs the two
     * lines tighter.
     */
    public void setTwoLinesMode(float lineSpacing){
        lineMode = TwoLinesMode;
        setHorizontallyScrolling(false);
        setMaxLines(2);
        setLineSpacing(0, 0.7f);
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
        if(lineSpacing != 0){
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lineSpacing);
        }
    }


    public int getLineMode(){
        return lineMode;
    }



}
