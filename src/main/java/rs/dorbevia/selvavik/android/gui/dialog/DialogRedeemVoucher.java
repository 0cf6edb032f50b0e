/*
 * Dialog with a single voucher text field. getCurrentText reads its content, and
 * clearEditTextFocus hides the soft keyboard and drops focus from the field.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontEditText;

public class DialogRedeemVoucher extends DialogBasic {

    private FontEditText editText;

    public DialogRedeemVoucher(BaseActivity parent) {
        super(parent, R.layout.dialog_redeem_voucher);

        editText = (FontEditText) contentHolder.findViewById(R.id.voucher_edit_text);
    }

    public String getCurrentText() {
        // Leading and trailing spaces are removed, so a field holding only spaces yields an empty
        // string.
        return editText.getText().toString().trim();
    }

    public void clearEditTextFocus(BaseActivity parent) {
        InputMethodManager imm = (InputMethodManager)parent.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the edit text's window token before focus is cleared.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }
}
