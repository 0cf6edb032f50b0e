/*
 * Builds the lobby's settings dialog. It has a sound switch stored in UserPreferences and applied
 * to the sound manager, buttons for logout, account deletion and consent changes, and labels
 * showing the player id and app version. Each button closes this dialog before handing off to the
 * next step. The consent path builds a fresh settings dialog once the consent dialog closes, so
 * the user comes back here with the same logout listener. The consent button, label and icon are
 * made visible only when the consent manager reports the option as required.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class DialogSettings extends DialogBasic {

    private Switch soundsButton;
    private FrameLayout logoutButton;
    private FontTextView appVersionLabel, playerIdLabel;
    private FrameLayout deleteAccountButton;
    private FontTextView modifyConsentLabel;
    private FrameLayout modifyConsentButton;
    private ImageView modifyConsentIcon;

    public DialogSettings(final LobbyActivity activity, final View.OnClickListener onLogoutClick) {
        super(activity, R.layout.dialog_settings);

        this.setTitle(R.string.settings);

        UserPreferences pref = activity.getApp().getUserPreferences();

        soundsButton = (Switch) dialogContent.findViewById(R.id.sound_btn);
        // The state is set before the listener is attached below, so opening the dialog plays no
        // click, writes no preference and shows no toast.
        soundsButton.setChecked(pref.getSettingsEffects() == UserPreferences.SettingOn);

        logoutButton = (FrameLayout) dialogContent.findViewById(R.id.logout_btn);
        deleteAccountButton = (FrameLayout) dialogContent.findViewById(R.id.delete_account_btn);
        modifyConsentButton = (FrameLayout) dialogContent.findViewById(R.id.modify_consent_btn);
        modifyConsentIcon = (ImageView) dialogContent.findViewById(R.id.settings_modify_consent_icon);
        playerIdLabel = (FontTextView) dialogContent.findViewById(R.id.player_id);
        appVersionLabel = (FontTextView) dialogContent.findViewById(R.id.app_version);

        modifyConsentLabel = (FontTextView) dialogContent.findViewById(R.id.modify_consent_label);

        soundsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                activity.getApp().getSoundManager().playClick();
                // The choice is stored in the preferences and also applied to the sound manager
                // straight away.
                pref.setSettingsEffects(isOn? UserPreferences.SettingOn : UserPreferences.SettingOff);
                activity.getApp().getSoundManager().setSoundEnabled(isOn);
                activity.showToast(isOn? R.string.sounds_on : R.string.sounds_off, Toast.LENGTH_SHORT);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this dialog before the caller's logout listener runs, and passes that
                // listener the clicked view.
                DialogSettings.this.close();
                onLogoutClick.onClick(view);
            }
        });

        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getApp().getSoundManager().playClick();
                // The delete-account dialog comes from the app's dialog builder, and this dialog
                // is closed before that one is shown.
                DialogBasic dialogDeleteAccount = activity.getApp().getDialogBuilder().buildDeleteAccountDialog(activity);
                DialogSettings.this.close();
                activity.showDialog(dialogDeleteAccount);
            }
        });

        modifyConsentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getApp().getSoundManager().playClick();
                DialogSettings.this.close();
                DialogBasic dialog = activity.getApp().getConsentManager().getConsentSettingsDialog(activity);
                // Back only closes the consent dialog. The callback set here then builds a new
                // settings dialog, because this one was already closed, and gives it the same
                // logout listener.
                dialog.setOnClosed(new DialogBasic.OnClosedCallback() {

                    @Override
                    public void onClosed() {
                        DialogBasic dialogSettings = activity.getApp().getDialogBuilder().buildSettingsDialog(activity, onLogoutClick);
                        activity.showDialog(dialogSettings);
                    }
                });
                dialog.addCenterButton(R.string.back, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.getApp().getSoundManager().playClick();
                        dialog.close();
                    }
                });
                activity.showDialog(dialog);
            }
        });

        // Formats the id from the player controller's current player info into the player_id
        // string.
        playerIdLabel.setText(activity.getResources().getString(R.string.player_id,
                activity.getApp().getPlayerController().getPlayerInfo().getId()));

        appVersionLabel.setText(activity.getResources().getString(R.string.app_version,
                getVersionName(activity)));

        FontTextView policy = (FontTextView) dialogContent.findViewById(R.id.policy_settings);
        // LinkMovementMethod lets links in the policy and services texts respond to taps; their
        // text is not set here.
        policy.setMovementMethod(LinkMovementMethod.getInstance());

        FontTextView services = (FontTextView) dialogContent.findViewById(R.id.services_settings);
        services.setMovementMethod(LinkMovementMethod.getInstance());

        if (activity.getApp().getConsentManager().isConsentOptionRequired()) {
            showConsentSettings();
        }

    }

    /**
     * Reads versionName for this app's own package. If the package manager cannot find the
     * package, the stack trace is printed and the unavailable string is returned instead.
     */
    private String getVersionName(BaseActivity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return activity.getResources().getString(R.string.unavailable);
    }

    /**
     * Only shows the three consent views and never hides them, so when consent is not required
     * they keep the visibility given in the layout.
     */
    private void showConsentSettings() {
        modifyConsentIcon.setVisibility(View.VISIBLE);
        modifyConsentLabel.setVisibility(View.VISIBLE);
        modifyConsentButton.setVisibility(View.VISIBLE);
    }
}
