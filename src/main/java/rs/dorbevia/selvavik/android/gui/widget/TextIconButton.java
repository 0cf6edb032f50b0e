/*
 * A clickable button that inflates a layout with a text label and an icon, styled from four XML
 * attributes, and uses the application font outside edit mode. setRed swaps the background of an
 * inner container in that layout.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;

public class TextIconButton extends RelativeLayout {

    private TextView label;
    private ImageView iconImage;

    public TextIconButton(Context context) {
        this(context, null);
    }

    public TextIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TextIconButton, 0, 0);

        // Index 3 is the text, 2 the icon resource, 0 the text color (defaulting to black), and 1
        // a text size in pixels (defaulting to the normal font size dimension).
        String text = a.getString(3);
        int icon = a.getResourceId(2, 0);
        int textColor = a.getColor(0, Color.BLACK);
        float textSize = a.getDimension(1, getResources().getDimension(R.dimen.font_size_normal));

        a.recycle();

        View.inflate(context, R.layout.text_icon_button, this);

        label = (TextView) findViewById(R.id.button_label);
        label.setText(text);
        label.setTextColor(textColor);
        // getDimension already returns pixels, so the size is applied in pixel units to avoid
        // scaling it twice.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        iconImage = (ImageView) findViewById(R.id.button_icon);
        iconImage.setImageResource(icon);

        if (!isInEditMode()) {
            final ApplicationService app = (ApplicationService) context.getApplicationContext();
            label.setTypeface(app.getDefaultFont());
        }

        setClickable(true);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setRed(){
        // The inner container is looked up on each call rather than kept in a field; its
        // background becomes the dialog_button_inner drawable.
        LinearLayout innerBtn = (LinearLayout) findViewById(R.id.inner_button);
        innerBtn.setBackgroundResource(R.drawable.dialog_button_inner);
    }
}
