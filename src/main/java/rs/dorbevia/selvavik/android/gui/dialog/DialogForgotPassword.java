/*
 * Collects an email address for a password reset. The field is validated when it loses focus.
 * After the first submit click, a text watcher also revalidates on every edit. A valid submit
 * builds a ForgottenPassword message with the trimmed, lowercased email, hands it to the login
 * action and closes. An invalid one leaves the dialog open with the error text shown.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontEditText;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.login.SelvavikLoginAccount;
import rs.dorbevia.selvavik.android.util.ShareUtil;
import rs.selvavik.player.message.ForgottenPassword;

public class DialogForgotPassword extends DialogBasic {

    private final FontEditText email;
    private final FontTextView emailErrorText;
    private boolean submitClicked = false;

    public DialogForgotPassword(final BaseActivity activity, final SelvavikLoginAccount.SelvavikLoginAction action) {
        super(activity, R.layout.dialog_forgot_password);
        Resources res = activity.getApp().getResources();

        email = contentHolder.findViewById(R.id.email_field);

        emailErrorText = contentHolder.findViewById(R.id.email_error_text);
        
        final View.OnFocusChangeListener onBlur = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the email field itself loses focus.
                if (!hasFocus && v == email) {
                    ShareUtil.validateEmailField(activity, email, emailErrorText);
                }
            }
        };

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reuses the blur handler with the currently focused view, so live validation
                // happens only while the email field has focus.
                onBlur.onFocusChange(activity.getCurrentFocus(), false);
            }
        };

        email.setOnFocusChangeListener(onBlur);

        ShareUtil.setupAdaptableFontSizeWatcher(email, 26, 32,
                res.getDimension(R.dimen.font_size_normal),
                res.getDimension(R.dimen.font_size_medium_large),
                res.getDimension(R.dimen.font_size_large));

        setTitle(R.string.dialog_forgot_password_title);

        View.OnClickListener submitListener = v -> {
            activity.getApp().getSoundManager().playClick();
            // The flag makes sure the watcher is attached only once, however many times submit is
            // clicked.
            if (!this.submitClicked) {
                this.submitClicked = true;
                email.addTextChangedListener(watcher);
            }

            // On a failed check the dialog stays open, and the watcher now revalidates on each
            // edit.
            if (!ShareUtil.validateEmailField(activity, email, emailErrorText)) {
                return;
            }

            ForgottenPassword message = new ForgottenPassword();
            // The address is trimmed and lowercased before it is sent.
            message.email = email.getText().toString().trim().toLowerCase();
            action.onForgottenPassword(message);
            close();
        };
        addCenterButton(R.string.dialogs_action_ok, submitListener);
    }
}
