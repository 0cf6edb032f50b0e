/*
 * Shows a sign-up form for name, surname, email, password and password confirmation, checks each
 * through ShareUtil, and on a valid press of the register button packs the values into a
 * SelvavikRegistrationInfo, passes it to the callback and closes. Checks run when a field loses
 * focus. After the first press of the button, they also run on every edit through a shared
 * TextWatcher that replays the blur listener for the focused view. Before any listener is set, the
 * constructor replaces the layout params of the dialog panel to place it vertically according to
 * the screen height.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontEditText;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.login.SelvavikLoginAccount;
import rs.dorbevia.selvavik.android.util.ShareUtil;
import rs.selvavik.player.message.SelvavikRegistrationInfo;

public class DialogSelvavikRegistration extends DialogBasic {
    /**
     * Set on the first register press and never reset, so each field gets the watcher only once.
     */
    private boolean submitClicked = false;

    /**
     * These lookups run right after super(...), before the constructor body, and rely on
     * contentHolder as DialogBasic's constructor set it.
     */
    private final FontEditText name = (FontEditText) contentHolder.findViewById(R.id.name_field);
    private final FontTextView nameErrorText = (FontTextView) contentHolder.findViewById(R.id.name_error_text);
    private final FontEditText surname = (FontEditText) contentHolder.findViewById(R.id.surname_field);
    private final FontTextView surnameErrorText = (FontTextView) contentHolder.findViewById(R.id.surname_error_text);
    private final FontEditText email = (FontEditText) contentHolder.findViewById(R.id.email_field);
    private final FontTextView emailErrorText = (FontTextView) contentHolder.findViewById(R.id.email_error_text);
    private final FontEditText password = (FontEditText) contentHolder.findViewById(R.id.password_field);
    private final FontTextView passwordErrorText = (FontTextView) contentHolder.findViewById(R.id.password_error_text);
    private final FontEditText confirmPassword = (FontEditText) contentHolder.findViewById(R.id.confirm_password_field);
    private final FontTextView confirmPasswordErrorText = (FontTextView) contentHolder.findViewById(R.id.confirm_password_error_text);

    public DialogSelvavikRegistration(final BaseActivity activity,
                                       final SelvavikLoginAccount.SelvavikLoginAction callback) {

        super(activity, R.layout.dialog_selvavik_registration);

        final Resources resources = activity.getApp().getResources();

        adjustDialogPosition(activity);

        // Each field has its own check, and the confirmation is compared with the password field's
        // current text. Only the view that lost focus is checked, so editing the password does not
        // recheck the confirmation until the confirmation itself is edited or left.
        final View.OnFocusChangeListener onBlur = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }

                if (view == name) {
                    ShareUtil.validateRequired(activity, name, nameErrorText);
                } else if (view == surname) {
                    ShareUtil.validateRequired(activity, surname, surnameErrorText);
                } else if (view == email) {
                    ShareUtil.validateEmailField(activity, email, emailErrorText);
                } else if (view == password) {
                    ShareUtil.validatePasswordField(activity, password, passwordErrorText);
                } else if (view == confirmPassword) {
                    ShareUtil.validateConfirmPasswordField(activity, confirmPassword, password,
                            confirmPasswordErrorText);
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

            // Rechecks the focused field as if it had just lost focus. If focus is on some other
            // view, or on none, no branch matches and no label changes.
            @Override
            public void afterTextChanged(Editable s) {
                // onFocusChange will be called in order to update the error labels.
                onBlur.onFocusChange(activity.getCurrentFocus(), false);
            }
        };

        // Observe when focus is lost in order to update the error labels.
        name.setOnFocusChangeListener(onBlur);
        surname.setOnFocusChangeListener(onBlur);
        email.setOnFocusChangeListener(onBlur);
        password.setOnFocusChangeListener(onBlur);
        confirmPassword.setOnFocusChangeListener(onBlur);

        ShareUtil.setupAdaptableFontSizeWatcher(email, 26, 32,
                resources.getDimension(R.dimen.font_size_normal), resources.getDimension(R.dimen.font_size_medium_large),
                resources.getDimension(R.dimen.font_size_large));

        setTitle(R.string.dialog_registration_title);

        addCenterButton(R.string.dialogs_action_register,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        activity.getApp().getSoundManager().playClick();

                        // Name, surname, email, password and confirm password fields required validation.
                        boolean valid = ShareUtil.validateRequired(activity, name, nameErrorText);
                        // Each &= is non-short-circuit, so all five checks run and every invalid
                        // field shows its error label after one press.
                        valid &= ShareUtil.validateRequired(activity, surname, surnameErrorText);
                        valid &= ShareUtil.validateEmailField(activity, email, emailErrorText);
                        valid &= ShareUtil.validatePasswordField(activity, password, passwordErrorText);
                        valid &= ShareUtil.validateConfirmPasswordField(activity, confirmPassword, password,
                                confirmPasswordErrorText);

                        // Registration button is clicked once in order to start validation, from this moment on
                        // validation is also triggered by text changes.
                        if (!submitClicked) {
                            submitClicked = true;

                            // Observe when text value changed in order to change/update error label.
                            name.addTextChangedListener(watcher);
                            surname.addTextChangedListener(watcher);
                            email.addTextChangedListener(watcher);
                            password.addTextChangedListener(watcher);
                            confirmPassword.addTextChangedListener(watcher);
                        }

                        // No further actions if still some fields are invalid.
                        if (!valid) {
                            // Reached only after the watcher block, so a failed first press still
                            // enables checking while typing.
                            return;
                        }

                        // Hand the registration data to the callback.
                        SelvavikRegistrationInfo registrationInfo = new SelvavikRegistrationInfo();
                        // The full name joins both trimmed parts with one space, so " A " and "B"
                        // give "A B". nameShort keeps the first name alone, the trimmed email
                        // fills both externalId and mail, and the password is taken untrimmed.
                        registrationInfo.name = name.getText().toString().trim() + " "
                                + surname.getText().toString().trim();
                        registrationInfo.nameShort = name.getText().toString().trim();
                        registrationInfo.externalId = email.getText().toString().trim();
                        registrationInfo.mail = email.getText().toString().trim();
                        registrationInfo.password = password.getText().toString();
                        // The callback runs before close(), while this dialog is still open.
                        callback.onSubmitted(registrationInfo);
                        close();
                    }
                });
    }

    /**
     * New params of full width and wrapped height replace the panel's existing ones, so other
     * layout params given to it in the layout are dropped. Side margins come from dimensions and
     * the bottom margin is 0. The field height is cut to an int before doubling: a 1920 px screen
     * with a 120.6 px field gives 384 - 240 = 144. A tall field on a short screen gives a negative
     * margin, for example 1000 / 5 - 2 * 150 = -100, which pulls the panel upward.
     */
    private void adjustDialogPosition(BaseActivity activity) {
        // Top margin: a fifth of the screen height minus two field heights.
        RelativeLayout dialog = contentHolder.findViewById(R.id.dialog);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int screenHeight = activity.getApp().getDimensionManager().getScreenHeight();
        int margineLeftTop = screenHeight / 5 - (int) activity.getResources()
                .getDimension(R.dimen.dialog_registration_field_h) * 2 ;
        Resources resources = activity.getApp().getResources();
        layoutParams.setMargins((int) resources.getDimension(R.dimen.dialog_margine_left), margineLeftTop,
                (int) resources.getDimension(R.dimen.dialog_margine_right), 0);
        dialog.setLayoutParams(layoutParams);
    }
}
