/*
 * Shows a login form for email and password, checks both through ShareUtil, and on a valid press
 * of the login button packs them into a SignIn message, passes it to the supplied action and
 * closes. Checks first run when a field loses focus. After the first press of the button, a shared
 * TextWatcher also reruns them on every edit by replaying the blur listener for the focused view.
 * Two tappable text links close this dialog and open the registration or forgot-password dialog,
 * each given the same action, so whichever form is submitted reaches one callback.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.res.Resources;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.ColoredStrikeSpan;
import rs.dorbevia.selvavik.android.gui.widget.FontEditText;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.login.GuestLoginAccount;
import rs.dorbevia.selvavik.android.login.SelvavikLoginAccount;
import rs.dorbevia.selvavik.android.util.ShareUtil;
import rs.selvavik.player.message.SignIn;

public class DialogSelvavikLogin extends DialogBasic {
    /**
     * Set on the first press of the login button and never reset, so the text watcher is attached
     * to each field only once, however often the button is pressed.
     */
    private boolean submitClicked = false;

    /**
     * Field initializers run right after the super(...) call and before the constructor body, so
     * these lookups see contentHolder as DialogBasic's constructor left it.
     */
    private final FontEditText email = (FontEditText) contentHolder.findViewById(R.id.email_field);
    private final FontTextView emailErrorText = (FontTextView) contentHolder.findViewById(R.id.email_error_text);
    private final FontEditText password = (FontEditText) contentHolder.findViewById(R.id.password_field);
    private final FontTextView passwordErrorText = (FontTextView) contentHolder.findViewById(R.id.password_error_text);

    public DialogSelvavikLogin(final BaseActivity activity,
                                final SelvavikLoginAccount.SelvavikLoginAction action) {
        super(activity, R.layout.dialog_selvavik_login);

        final Resources resources = activity.getApp().getResources();
         	
        FontTextView registerActionView = (FontTextView) contentHolder.findViewById(R.id.register_action);
        FontTextView forgotPasswordView = (FontTextView) contentHolder.findViewById(R.id.forgot_password);

        // Focus gain is ignored. On focus loss only the field that lost focus is checked: email
        // with the email check and password with the required check. Any other view, including
        // null, matches neither branch and changes nothing, which matters because the watcher
        // passes whatever view currently has focus.
        final View.OnFocusChangeListener onBlur = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }

                if (view == email) {
                    ShareUtil.validateEmailField(activity, email, emailErrorText);
                } else if (view == password) {
                    ShareUtil.validateRequired(activity, password, passwordErrorText);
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

            // Edits normally happen in the focused field, so replaying the blur listener with that
            // view and hasFocus false rechecks exactly the field being typed into.
            @Override
            public void afterTextChanged(Editable s) {
                // onFocusChange will be called in order to update the error labels.
                onBlur.onFocusChange(activity.getCurrentFocus(), false);
            }
        };

        // Observe when focus is lost in order to update the error labels.
        email.setOnFocusChangeListener(onBlur);
        password.setOnFocusChangeListener(onBlur);

        ShareUtil.setupAdaptableFontSizeWatcher(email, 26, 32,
                resources.getDimension(R.dimen.font_size_normal), resources.getDimension(R.dimen.font_size_medium_large),
                resources.getDimension(R.dimen.font_size_large));

        setTitle(R.string.dialog_login_title);

        addCenterButton(R.string.dialogs_action_login,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.getApp().getSoundManager().playClick();

                        // Email and password fields required validation.
                        boolean valid = ShareUtil.validateEmailField(activity, email, emailErrorText);
                        // The non-short-circuit &= still runs the password check when the email
                        // check failed, so both error labels are updated in one press.
                        valid &= ShareUtil.validateRequired(activity, password, passwordErrorText);

                        // Login button is clicked once in order to start validation, from this moment on
                        // validation is also triggered by text changes.
                        if (!submitClicked) {
                            submitClicked = true;
                            
                            // Observe when text value changed in order to change/update error label.
                            email.addTextChangedListener(watcher);
                            password.addTextChangedListener(watcher);                            
                        }
                        
                        // No further actions if still some fields are invalid.
                        if (!valid) {
                        	// The return comes after the watcher block, so a failed first press
                        	// still turns on checking while typing; the dialog stays open with its
                        	// error labels shown.
                        	return;	
                        }	
                        
                        // Hand the sign-in data to the login action.
                        SignIn signIn = new SignIn();
                        // The trimmed email is used both as mail and as externalId, while the
                        // password is taken as typed, so leading or trailing spaces stay part of
                        // it.
                        signIn.mail = signIn.externalId = email.getText().toString().trim();
                        signIn.password = password.getText().toString();
                        signIn.userType = 7;
                        // The device id from GuestLoginAccount travels in the same message as the
                        // credentials.
                        signIn.guestId = GuestLoginAccount.computeUniqueDeviceId(activity);
                        // The action runs before close(), so it is called while this dialog is
                        // still open.
                        action.onSubmitted(signIn);
                        close();
                    }
                });

        // Each link click plays a sound, builds the next dialog with the same action, closes this
        // one and only then shows the new one.
        SpannableString signupText = getSpannableString(activity,
                activity.getApp().getResources().getString(R.string.dialog_login_register),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        activity.getApp().getSoundManager().playClick();
                        DialogSelvavikRegistration dialog = new DialogSelvavikRegistration(activity, action);
                        close();
                        activity.showDialog(dialog);
                    }
                }
        );
        // Without LinkMovementMethod the ClickableSpan is drawn but taps on it are not delivered
        // to its onClick.
        registerActionView.setMovementMethod(LinkMovementMethod.getInstance());
        registerActionView.setText(signupText);

        SpannableString forgotPassword = getSpannableString(activity,
                activity.getApp().getResources().getString(R.string.dialog_login_forgot_password),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        activity.getApp().getSoundManager().playClick();
                        DialogForgotPassword dialog = new DialogForgotPassword(activity, action);
                        close();
                        activity.showDialog(dialog);
                    }
                }
        );
        forgotPasswordView.setMovementMethod(LinkMovementMethod.getInstance());
        forgotPasswordView.setText(forgotPassword);
    }

    /**
     * Covers the whole text, from 0 to its length, with one ClickableSpan that forwards the tap to
     * the given listener and one ColoredStrikeSpan in the game_button_label color, so the entire
     * string acts as a single link.
     */
    private SpannableString getSpannableString(final BaseActivity activity,
                                               String text,
                                               final View.OnClickListener onClick) {

        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                onClick.onClick(view);
            }
        };

        int color = ContextCompat.getColor(activity, R.color.game_button_label);

        spannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ColoredStrikeSpan(color, 0), 0,  text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
