/*
 * A clickable dialog button built by inflating a layout that holds a background image and a text
 * label. Text, style and background calls are forwarded to those two children. The label text
 * comes from index 0 of the styleable. The button can hold a reference to its dialog so a click
 * handler can close it, and it offers helpers that swap the inner face to blue or green.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;

public class DialogButton extends RelativeLayout {

    protected ImageView dialogButtonInner;
    protected TextView label;

    protected DialogBasic parentDialog;

    public DialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.DialogButton, 0, 0);

        String text = a.getString(0);
        a.recycle();

        View.inflate(context, R.layout.dialog_button_normal, this);

        dialogButtonInner = (ImageView) findViewById(R.id.dialog_button_background);
        label = (TextView) findViewById(R.id.dialog_button_text);
        label.setText(text);

        // Skipped in edit mode, where the application context may not be ApplicationService and
        // the cast would fail.
        if (!isInEditMode()) {
            final ApplicationService app = (ApplicationService) context.getApplicationContext();
            label.setTypeface(app.getDefaultFont());
        }

        setClickable(true);
    }

    /**
     * The inner image gets the same flag so its drawable can show the enabled or disabled look.
     */
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        dialogButtonInner.setEnabled(enabled);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextAndLineSpacing(
            SpannableStringBuilder text, float spacingExtra, float spacingMultiplier) {
        label.setText(text);
        label.setLineSpacing(spacingExtra, spacingMultiplier);
    }

    public void setTextSize(int sizeUnit, float size) {
        label.setTextSize(sizeUnit, size);
    }

    public void setTextColor(int colorUnit) {
        label.setTextColor(colorUnit);
    }

    /**
     * Redirected to the inner image, so callers restyle the button face and the layout's own
     * background stays unchanged.
     */
    @Override
    public void setBackgroundResource(int resource){
        dialogButtonInner.setBackgroundResource(resource);
    }

    public void setParentDialog(DialogBasic dialog){
        this.parentDialog = dialog;
    }

    /**
     * Closes the dialog to which this button belongs.
     */
    public void closeParentDialog() {
        // Without a prior setParentDialog call, this does nothing.
        if (parentDialog == null) {
            return;
        }
        parentDialog.close();
    }

    /**
     * Padding is zeroed after the swap because setting a background drawable can apply that
     * drawable's padding to the view.
     */
    public void setDialogButtonInner(int res){
        dialogButtonInner.setBackgroundResource(res);
        dialogButtonInner.setPadding(0,0,0,0);
    }
    /**
     * Uses the same zero-padding step as setDialogButtonInner, and the label takes the frame
     * color.
     */
    public void setBlue(){
        dialogButtonInner.setBackgroundResource(R.drawable.dialog_button_inner_blue);
        dialogButtonInner.setPadding(0,0,0,0);
        label.setTextColor(getContext().getResources().getColor(R.color.button_frame_color));
    }
    /**
     * Restores the green face used by DialogButtonGreen, with the same label color as setBlue.
     */
    public void revertGreenColor(){
        dialogButtonInner.setBackgroundResource(R.drawable.dialog_button_inner_green);
        dialogButtonInner.setPadding(0,0,0,0);
        label.setTextColor(getContext().getResources().getColor(R.color.button_frame_color));
    }


}
