/*
 * Shows a consent dialog with a single modify-consent button, whose click handling is left
 * entirely to the listener passed in by the caller.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;
import android.widget.FrameLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;

public class DialogSettingsGoogleConsent extends DialogBasic {

    private FrameLayout modifyConsentButton;

    public DialogSettingsGoogleConsent(final BaseActivity activity, View.OnClickListener onClick) {
        super(activity, R.layout.dialog_setting_google_consent);

        this.setTitle(R.string.dialog_consent_title);

        modifyConsentButton = dialogContent.findViewById(R.id.modify_consent_btn);
        modifyConsentButton.setOnClickListener(onClick);
    }
}
