/*
 * Consent prompt for reward videos whose only button, labelled skip, closes the dialog overlay and
 * then opens the consent manager's consent dialog.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;

public class DialogRewardVideoConsent extends DialogBasic {
    public DialogRewardVideoConsent(final BaseActivity parent) {
        super(parent, R.layout.dialog_reward_video_consent);
        setTitle(R.string.reward_video_consent_title);
        addCenterButton(R.string.skip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is closed before the consent dialog is requested, so that dialog is
                // not shown underneath this one.
                parent.closeDialogOverLayout();
                parent.getApp().getConsentManager().showConsentDialog(parent);
            }
        });
    }
}
