/*
 * A clickable label inflated from a simple layout. It reads its text and color from the TextButton
 * styleable and uses the application's default font.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;

public class SimpleTextButton extends RelativeLayout {

    protected TextView label;
    protected int background;

    public SimpleTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TextButton, 0, 0);

        // Index 1 gives the text; index 0 gives the color and falls back to navy when unset.
        String text = a.getString(1);
        int color = a.getColor(0, getResources().getColor
                (R.color.default_navy));
        a.recycle();

        View.inflate(context, R.layout.simple_text_button, this);

        label = (TextView) findViewById(R.id.button_label);
        label.setText(text);

        // Unlike the other buttons here, there is no edit-mode check, so this cast runs in every
        // context.
        final ApplicationService app = (ApplicationService) context.getApplicationContext();
        label.setTypeface(app.getDefaultFont());
        label.setTextColor(color);

        setClickable(true);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public CharSequence getText() {
        return label.getText();
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
    }

    /**
     * Size is taken in density-independent pixels, unlike the pixel units used elsewhere in these
     * widgets.
     */
    public void setTextSize(float size){
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

}
