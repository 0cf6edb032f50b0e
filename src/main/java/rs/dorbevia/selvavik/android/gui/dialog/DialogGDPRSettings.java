/*
 * Shows a consent settings dialog whose switches start from the stored user preferences. The terms
 * switch is fixed on. A change to the ads or analysis switch plays a click, shows a toast and
 * passes the new value to the app's matching update call. The info icons either open the terms
 * page in another activity or swap this dialog for a text dialog whose close button brings this
 * same instance back.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;

/**
 * Dialog for user settings where he can switch between different GDPR options.
 */
public class DialogGDPRSettings extends DialogBasic {

	private ImageView termsInfo;
	private ImageView personalizedAdsInfo;
	private ImageView gameplayAnalysisInfo;
	private Switch termsSwitch;
	private Switch personalizedAdsSwitch;
	private Switch gameplayAnalysisSwitch;

	public DialogGDPRSettings(final BaseActivity activity) {
		super(activity, R.layout.dialog_settings_gdpr);

		final UserPreferences userPreferences = activity.getApp().getUserPreferences();

		termsInfo = (ImageView) dialogContent.findViewById(R.id.terms_info);
		termsInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getApp().getSoundManager().playClick();
				// The terms icon hands an ACTION_VIEW intent to the activity instead of showing
				// text, and this dialog is not closed here.
				Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.puzzle-game.example/Terms_of_Service.html"));
				activity.startNewActivity(openURL);
			}
		});

		personalizedAdsInfo = (ImageView) dialogContent.findViewById(R.id.personalized_ads_info);
		personalizedAdsInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getApp().getSoundManager().playClick();
				// Passing this dialog as previousDialog lets the info dialog close it now and show
				// it again when the info dialog is closed.
				showInfoDialog(activity,
						activity.getResources().getString(R.string.personalized_ads),
						activity.getResources().getString(R.string.personalized_ads_info),
						DialogGDPRSettings.this);
			}
		});

		gameplayAnalysisInfo = (ImageView) dialogContent.findViewById(R.id.gameplay_analysis_info);
		gameplayAnalysisInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getApp().getSoundManager().playClick();
				showInfoDialog(activity,
						activity.getResources().getString(R.string.gameplay_analysis),
						activity.getResources().getString(R.string.gameplay_analysis_info),
						DialogGDPRSettings.this);
			}
		});

		termsSwitch = (Switch) dialogContent.findViewById(R.id.terms_switch);
		// Terms consent is shown as always given: the switch is forced on and disabled, so the
		// user cannot toggle it here.
		termsSwitch.setChecked(Boolean.TRUE);
		termsSwitch.setEnabled(Boolean.FALSE);

		personalizedAdsSwitch = (Switch) dialogContent.findViewById(R.id.personalized_ads_switch);
		// Checked only when the stored value equals the On constant; any other stored value shows
		// the switch off.
		personalizedAdsSwitch.setChecked(userPreferences.getPersonalizedAds() == UserPreferences.PersonalizedAdsOn);

		gameplayAnalysisSwitch = (Switch) dialogContent.findViewById(R.id.gameplay_analysis_switch);
		gameplayAnalysisSwitch.setChecked(userPreferences.getGameplayAnalysis() == UserPreferences.GameplayAnalysisOn);

		// The listeners are attached after the initial setChecked calls, so loading the stored
		// state fires no click sound, toast or SDK update. Moving them above those calls would
		// trigger all three each time the dialog opens.
		personalizedAdsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activity.getApp().getSoundManager().playClick();
				activity.showToast(isChecked ? R.string.personalized_ads_on : R.string.personalized_ads_off, Toast.LENGTH_SHORT);
				activity.getApp().updateAdsSdks(isChecked);
			}});
		gameplayAnalysisSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activity.getApp().getSoundManager().playClick();
				activity.showToast(isChecked ? R.string.gameplay_analysis_on : R.string.gameplay_analysis_off, Toast.LENGTH_SHORT);
				activity.getApp().updateTracking(isChecked);
			}});
	}

	/**
	 * Builds a left-aligned text dialog from header and text. Its close button closes it and shows
	 * previousDialog again, so the same instance returns with its current switch states.
	 */
	private static void showInfoDialog(final BaseActivity activity, String header, String text, final DialogBasic previousDialog) {
		// Closed before the new dialog is shown, then reopened by the close button below rather
		// than rebuilt.
		previousDialog.close();
		final DialogText dialog = new DialogText(activity, header);
		dialog.setText(text);
		dialog.setAdaptiveTextContainer();
		dialog.setMediumTextSize();
		dialog.setGravity(Gravity.LEFT);
		dialog.multiplyMarginValue(3);
		dialog.setSmallFooter();
		dialog.addCloseButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getApp().getSoundManager().playClick();
				dialog.close();
				activity.showDialog(previousDialog);
			}
		});

		activity.showDialog(dialog);
	}
}
