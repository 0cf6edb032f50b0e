/*
 * Builds one reward row from the daily_tokens_item_ad layout and sizes its parts as fractions of
 * the width and height it is given. It then styles the buy label and picks the icon by type.
 * recalculateLayout must run before setText, because it is where the child views are looked up.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButtonGreen;
import rs.dorbevia.selvavik.android.gui.widget.MagicTextView;

public class RewardedTokensItem extends RelativeLayout {

	private View itemBackgroundImage;
	private DialogButtonGreen itemBtn;
	private MagicTextView itemLabel;
	private ImageView itemIcon;
	private MagicTextView itemBuyLabel;

	private static final int defaultBackground = R.drawable.dialog_shop_item_background;

	/**
	 * Only Silver is tested, and it selects the coins icon. Gold and any other value fall through
	 * to the tokens icon.
	 */
	public static final int Gold = 1;
	public static final int Silver = 2;

	public RewardedTokensItem(Context context) {
		super(context);

		View.inflate(context, R.layout.daily_tokens_item_ad, this);
	}

	public RewardedTokensItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		View.inflate(context, R.layout.daily_tokens_item_ad, this);
	}

	/**
	 * Looks up the child views again on every call and resizes them. With a width of 500 and a
	 * height of 120: the background image is 300 wide, the label 150 wide and the icon 125 wide.
	 * The button is 60 high and the buy label 40 high with 20 px text. The count text is 40 px and
	 * the icon 96 high.
	 */
	public void recalculateLayout(int layoutWidth, int layoutHeight, int type) {

		itemBackgroundImage = findViewById(R.id.item_background_image);
		itemBtn = (DialogButtonGreen) findViewById(R.id.discount_buy_btn);
		itemLabel = (MagicTextView) findViewById(R.id.discount_item_count);
		itemIcon = (ImageView) findViewById(R.id.item_icon);
		itemBuyLabel = (MagicTextView) findViewById(R.id.item_buy_label);

		ViewGroup.LayoutParams layoutParams = itemBackgroundImage.getLayoutParams();
		layoutParams.width = layoutWidth * 3 / 5;
		layoutParams = itemBtn.getLayoutParams();
		layoutParams.height = layoutHeight / 2;

		layoutParams = itemLabel.getLayoutParams();
		layoutParams.width = layoutWidth * 3 / 10;

		layoutParams = itemIcon.getLayoutParams();
		layoutParams.width = layoutWidth / 4;

		RelativeLayout.LayoutParams relParams;
		// Builds new parameters for the buy label, so any rules it had in the layout file are
		// replaced. The label is placed to the right of the background image and centred in the
		// row.
		relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight / 3);
		relParams.addRule(RelativeLayout.RIGHT_OF, R.id.item_background_image);
		relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		itemBuyLabel.setLayoutParams(relParams);

		itemBuyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutHeight / 6);
		itemBuyLabel.setTextColor(getResources().getColor(R.color.tyrrhenian_blue));
		itemBuyLabel.setText("OSVOJI");

		setBackgroundResource(defaultBackground);
		itemBackgroundImage.setBackgroundResource(R.drawable.dialog_shop_background_chat);

		itemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutHeight / 3);
		itemLabel.setTextColor(getResources().getColor(R.color.tyrrhenian_blue));

		layoutParams = itemIcon.getLayoutParams();
		layoutParams.height = layoutHeight * 8 / 10;
		itemIcon.setImageResource(type == Silver ? R.drawable.coins_s : R.drawable.tokens_s);
		
	}

	/**
	 * Sets only the count label. itemLabel is null until recalculateLayout has run.
	 */
	public void setText(String str) {
		itemLabel.setText(str);
	}
}
