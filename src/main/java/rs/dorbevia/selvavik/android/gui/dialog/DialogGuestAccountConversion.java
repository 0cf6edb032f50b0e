package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;

/**
 * Allows user to convert his guest Selvavik login to active login with one
 * of the available login options.
 *
 */
public class DialogGuestAccountConversion extends DialogBasic {
	
	/**
	 * Field initializers run after DialogBasic's constructor, so contentHolder is already filled
	 * when this lookup runs.
	 */
	private RelativeLayout fbLoginBtn = (RelativeLayout) contentHolder.findViewById(R.id.login_facebook_btn);
	private RelativeLayout googleLoginBtn;

	/**
	 * The activity must be a LobbyActivity, because both button listeners cast it to that type.
	 */
	public DialogGuestAccountConversion(BaseActivity activity, String title) {
		super(activity, R.layout.dialog_guest_account_conversion);
		
		fbLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.getApp().getSoundManager().playClick();
				// 0 selects the Facebook login provider
				((LobbyActivity)activity).logOutAndDoConvertGuestLogin(0);
			}
		});
		
		googleLoginBtn = (RelativeLayout) contentHolder.findViewById(R.id.login_google_btn);
		googleLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.getApp().getSoundManager().playClick();
				// 2 selects the Google login provider
				((LobbyActivity)activity).logOutAndDoConvertGuestLogin(2);
			}
		});

		setTitle(title);
	}
}
