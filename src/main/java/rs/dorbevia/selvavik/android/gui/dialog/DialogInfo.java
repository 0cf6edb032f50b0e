/*
 * Shows an announcement dialog with one icon and a text view from the dialog_info layout. The
 * constructor sets the icon from iconType, a drawable resource id, and enlarges it for the three
 * cheater icons. Callers then fill the text and may enlarge the dialog or change the text size.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

/**
 * The dialog to be used to show if there are any general announcements or 
 * information.
 */
public class DialogInfo extends DialogBasic {

	/**
	 * These constants are drawable ids, so IconTypeUpdateVersion and IconTypeInfo hold the same
	 * value and cannot be told apart by iconType.
	 */
	public static int IconTypeInvite = R.drawable.dialog_icon_info_invite;
	public static int IconTypeInfo = R.drawable.dialog_icon_info;
	public static int IconTypeNoAds = R.drawable.no_ads_icon;
	public static int IconTypeEqualScore = R.drawable.dialog_icon_equal_score;
	public static int IconTypeUpdateVersion = R.drawable.dialog_icon_info;
	public static int IconTypeCheaterSuspected = R.drawable.fer_play_yellow;
	public static int IconTypeCheaterVerified = R.drawable.fer_play_red;
	public static int IconTypeCheaterInnocent = R.drawable.fer_play_green;
	public static int IconTypeLoginProblem = R.drawable.dialog_icon_login_problem;
	
	private FontTextView textView;
	
	public DialogInfo(BaseActivity parent, int iconType) {
		super(parent, R.layout.dialog_info);
		
		textView = (FontTextView) this.getDialogContent().findViewById(R.id.dialog_info_text);
		ImageView imageIcon = (ImageView) this.getDialogContent().findViewById(R.id.dialog_info_icon);
		
		if (isCheaterInfo(iconType)) {
			setLargeInfoIcon();
		}
		
		imageIcon.setBackgroundResource(iconType);
	}
	
	public void setText(CharSequence text) {
		textView.setText(text);
	}
	
	public void setText(int resource) {
		textView.setText(parent.getResources().getString(resource));
	}
	
	public void setLargeDialog() {
		ViewGroup.LayoutParams params = dialogContent.getLayoutParams();
		// The dialog content and its inner container each grow by a quarter, truncated to int. For
		// example, a height of 400 px becomes 500.
		params.height = (int) (params.height * 1.25);
		params = dialogContent.findViewById(R.id.dialog_info_container).getLayoutParams();
		params.height = (int) (params.height * 1.25);
	}
	
	public void setTextSize(float size) {
		// The size is taken in raw pixels, not sp, so callers pass a value already scaled for the
		// screen.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	private boolean isCheaterInfo(int iconType) {
		return iconType == IconTypeCheaterInnocent 
				|| iconType == IconTypeCheaterSuspected
				|| iconType == IconTypeCheaterVerified;
	}
	
	private void setLargeInfoIcon() {
		ImageView imageIcon = (ImageView) this.getDialogContent().findViewById(R.id.dialog_info_icon);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageIcon.getLayoutParams();
		// Width and height both become the dialog_info_icon_large dimension, giving a square icon
		// sized in pixels.
		layoutParams.width = layoutParams.height = (int) parent.getResources().getDimension(R.dimen.dialog_info_icon_large);
		imageIcon.setLayoutParams(layoutParams);
	}
}
