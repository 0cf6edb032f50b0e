/*
 * Shows two switches, for personalized ads and gameplay analysis, starting from the values in
 * UserPreferences. A toggle plays a click, shows a toast and hands the new state to the app's
 * updateAdsSdks or updateTracking. The dialog itself writes nothing back to UserPreferences, so
 * any stored change depends on those app methods.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;

public class DialogSettingsCustomConsent extends DialogBasic {

    private Switch personalizedAdsButton;
    private Switch gameplayAnalysisButton;

    public DialogSettingsCustomConsent(final BaseActivity activity) {
        super(activity, R.layout.dialog_settings_custom_consent);

        this.setTitle(R.string.dialog_consent_title);

        UserPreferences userPreferences = activity.getApp().getUserPreferences();

        personalizedAdsButton = (Switch) dialogContent.findViewById(R.id.personalized_ads_btn);
        // Both states are set before the listeners are attached, so opening the dialog triggers no
        // click, toast or SDK update.
        personalizedAdsButton.setChecked(userPreferences.getPersonalizedAds() == UserPreferences.PersonalizedAdsOn);

        gameplayAnalysisButton = (Switch) dialogContent.findViewById(R.id.gameplay_analysis_btn);
        gameplayAnalysisButton.setChecked(userPreferences.getGameplayAnalysis() == UserPreferences.GameplayAnalysisOn);

        personalizedAdsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                activity.getApp().getSoundManager().playClick();
                activity.showToast(isOn? R.string.personalized_ads_on : R.string.personalized_ads_off, Toast.LENGTH_SHORT);
                activity.getApp().updateAdsSdks(isOn);
            }
        });

        gameplayAnalysisButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                activity.getApp().getSoundManager().playClick();
                activity.showToast(isOn? R.string.gameplay_analysis_on : R.string.gameplay_analysis_off, Toast.LENGTH_SHORT);
                activity.getApp().updateTracking(isOn);
            }
        });
    }
}
