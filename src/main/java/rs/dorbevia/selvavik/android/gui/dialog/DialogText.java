/*
 * Shows one text view under a title inside the dialog_text layout; the constructor finds that view
 * and sets the title, and the public methods then change its content, text size, container height,
 * margins, gravity and link handling.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class DialogText extends DialogBasic {

    private FontTextView textView;

    public DialogText(BaseActivity parent, String title) {
        super(parent, R.layout.dialog_text);
        textView = getDialogContent().findViewById(R.id.dialog_info_text);
        setTitle(title);
    }

    /**
     * Adds to the current text instead of replacing it.
     */
    public void appendText(CharSequence charSequence) {
        textView.append(charSequence);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }

    public void setText(int resId) {
        // Resolves the id to a String through the parent's resources before setting it.
        textView.setText(parent.getResources().getString(resId));
    }

    public void setLargeTextSize() {
        // getDimension already returns pixels for the current screen, so the size is applied as PX
        // to avoid scaling twice; the int cast drops any fraction.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) parent.getResources().getDimension(R.dimen.dialog_large_text_size));
    }

    public void setMediumTextSize() {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) parent.getResources().getDimension(R.dimen.dialog_medium_text_size));
    }

    public void setSmallTextSize() {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) parent.getResources().getDimension(R.dimen.dialog_small_text_size));
    }

    public void setAdaptiveTextContainer() {
        // -2 is the value of LayoutParams.WRAP_CONTENT, so both the text and its container size to
        // their content.
        dialogContent.findViewById(R.id.dialog_info_text).getLayoutParams().height = -2;
        dialogContent.findViewById(R.id.dialog_text_container).getLayoutParams().height = -2;
    }

    /*
        A multiplier of 0 results in no margin.
     */
    public void multiplyMarginValue(int multiplier) {
        // The cast assumes the text view's parent is a RelativeLayout. With multiplier 2 and a
        // dimension of 8 px, each side gets 16 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        int margin = multiplier * (int) parent.getResources().getDimension(R.dimen.dialog_info_margin);
        params.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(params);
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setLinksClickable() {
        textView.setLinkTextColor(parent.getResources().getColor(R.color.text_navy));
        // LinkMovementMethod lets links in spanned text react to taps; the link color comes from
        // resources.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
