/*
 * Shows token packages that can be bought by app store billing or by SMS, depending on a
 * PaymentConfiguration. The constructor stores the configuration, then wires the radio buttons,
 * help overlay and back handling. It preselects Google billing when available, else SMS, else
 * shows a no-payment message. Choosing a method calls initPackageItems to size and show one
 * BuyTokensItem per keyword, then fills them. SMS rows open a confirm overlay, and
 * selectedSMSPackage holds the chosen index while it is open. Overlays use showBlackBg and
 * hideBlackBg, and back closes the topmost overlay before the dialog.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.SMSSender;
import rs.selvavik.credits.message.PaymentConfiguration;
import rs.selvavik.player.message.PaymentGateway;

public class DialogBuyTokensVer2 extends DialogComplex {

	/**
	 * Image per package index, from largest to smallest pack; package i always uses entry i, so a
	 * gateway with more than five keywords would index past this array and the items array.
	 */
	public static int[] packageResourceImages = { R.drawable.tokens_xxl,
			R.drawable.tokens_xl, R.drawable.tokens_l, R.drawable.tokens_m,
			R.drawable.tokens_s };

	private BuyTokensItem[] items = new BuyTokensItem[5];
	private int itemHeight;
	private TextView more;
	private PaymentConfiguration paymentConfiguration;
	/**
	 * Null means no SMS confirmation is pending; set to the row index on click and cleared on
	 * cancel, back, rebuild or send.
	 */
	private Integer selectedSMSPackage;

	public DialogBuyTokensVer2(BaseActivity parent, int layout, int option,
			PaymentConfiguration paymentConfiguration) {
		super(parent, layout, option);
		// Must be assigned before initializeView, because every availability check reads it.
		this.paymentConfiguration = paymentConfiguration;
		initializeView();
	}

	private void initializeView() {
		initRadioButtons();
		initHelpDialog();
		initBackButtonAction();

		RadioButton smsBtn = (RadioButton) contentHolder
				.findViewById(R.id.sms_btn);
		RadioButton googleBtn = (RadioButton) contentHolder
				.findViewById(R.id.card_btn);

		// callOnClick runs the listener from initRadioButtons to fill the packages, which
		// setChecked alone would not. That listener exists here because the same availability
		// check guarded its registration.
		if (isGooglePaymentAvailable()) {
			googleBtn.callOnClick();
			googleBtn.setChecked(true);
		} else if (isSMSPaymentAvailable()) {
			smsBtn.callOnClick();
			smsBtn.setChecked(true);

		} else {
			((FontTextView) contentHolder
					.findViewById(R.id.tokens_ads_info_label))
					.setText(parent.getText(R.string.no_payment_info));
		}
	}

	private boolean isSMSPaymentAvailable() {
		// SMS is offered only when its gateway exists and providerStart is nonzero.
		return paymentConfiguration.smsPayment != null
				&& paymentConfiguration.smsPayment.providerStart != 0;
	}

	private boolean isGooglePaymentAvailable() {
		// Google billing additionally needs isGmsAvailable and a ready payment object.
		return paymentConfiguration.appStorePayment != null
				&& paymentConfiguration.appStorePayment.providerStart != 0
				&& parent.getApp().isGmsAvailable()
				&& parent.getApp().getPayment().isReady();
	}

	private void initRadioButtons() {
		RadioButton smsBtn = (RadioButton) contentHolder
				.findViewById(R.id.sms_btn);
		RadioButton googleBtn = (RadioButton) contentHolder
				.findViewById(R.id.card_btn);
		// The selector is visible only when both methods are offered; with one method, that method
		// is preselected instead.
		if (isSMSPaymentAvailable() && isGooglePaymentAvailable()) {
			contentHolder.findViewById(R.id.payment_selector).setVisibility(
					View.VISIBLE);
		} else {
			contentHolder.findViewById(R.id.payment_selector).setVisibility(
					View.GONE);
		}
		if (isSMSPaymentAvailable())
			smsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchToSMSPaymentPackages();
				}
			});
		if (isGooglePaymentAvailable())
			googleBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchToGooglePaymentPackages();
				}
			});
	}

	private void initBackButtonAction() {
		setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View confirmDialog = contentHolder
						.findViewById(R.id.confirm);
				View helpDialog = contentHolder.findViewById(R.id.help);
				// Closes the confirm overlay first, dropping the pending package, then the help
				// overlay, and only then the dialog.
				if (confirmDialog.getVisibility() == View.VISIBLE) {
					selectedSMSPackage = null;
					contentHolder.findViewById(R.id.confirm).setVisibility(
							View.GONE);
					hideBlackBg();
				} else if (helpDialog.getVisibility() == View.VISIBLE) {
					contentHolder.findViewById(R.id.help).setVisibility(
							View.GONE);
					hideBlackBg();
				} else {
					close();
				}
			}
		});
	}

	private void initPackageItems(int itemsNumber) {
		int dialogWidth = parent.getApp().getDimensionManager()
				.getScreenWidth()
				- (2 * (int) (parent
						.getResources()
						.getDimension(R.dimen.dialog_shop_vertical_margin) + parent
						.getResources()
						.getDimension(R.dimen.dialog_margine_left)));
		int dialogHeight = parent.getApp().getDimensionManager()
				.getScreenHeight()
				- (int) (parent.getResources().getDimension(
						R.dimen.dialog_header_hight) + (parent.getResources()
						.getDimension(R.dimen.buy_item_inner_margin) * 8));

		// Integer division by eight; e.g. a dialogHeight of 1000 gives itemHeight 125.
		itemHeight = Math.round((int) ((dialogHeight) / (4 * 2)));

		RelativeLayout content = (RelativeLayout) contentHolder
				.findViewById(R.id.dialog_content);
		RelativeLayout items = (RelativeLayout) contentHolder
				.findViewById(R.id.items_list);

		content.getLayoutParams().height = itemHeight;
		content.setLayoutParams(content.getLayoutParams());

		items.setLayoutParams(items.getLayoutParams());
		((RelativeLayout.LayoutParams) items.getLayoutParams()).topMargin = -itemHeight
				- (int) parent.getResources().getDimension(
						R.dimen.buy_item_inner_margin);

		// Final content height is (itemsNumber + 0.2) row heights; e.g. 5 rows of 125 give 650.
		content.getLayoutParams().height = (int) Math.round((itemsNumber + 0.2) * itemHeight);

		// The negative top margin applied above is reset to 0 here.
		items = (RelativeLayout) contentHolder.findViewById(R.id.items_list);
		((RelativeLayout.LayoutParams) items.getLayoutParams()).topMargin = 0;
		items.setLayoutParams(items.getLayoutParams());

		// Views are stored in reverse, so package 0 shows in the item_5 view and package 4 in
		// item_1.
		this.items[4] = (BuyTokensItem) contentHolder
				.findViewById(R.id.item_1);
		this.items[3] = (BuyTokensItem) contentHolder
				.findViewById(R.id.item_2);
		this.items[2] = (BuyTokensItem) contentHolder
				.findViewById(R.id.item_3);
		this.items[1] = (BuyTokensItem) contentHolder
				.findViewById(R.id.item_4);
		this.items[0] = (BuyTokensItem) contentHolder
				.findViewById(R.id.item_5);
		// All five rows are hidden and their markers reset first, so switching to a shorter list
		// leaves no stale rows.
		for (int i = 0; i < 5; i++) {
			this.items[i].setVisibility(View.GONE);
			this.items[i].resetMarkers();
		}

		for (int i = 0; i < itemsNumber; i++) {
			this.items[i].getLayoutParams().height = itemHeight;
			this.items[i].initViews(dialogWidth, itemHeight);
			this.items[i].setVisibility(View.VISIBLE);
		}
	}

	private void switchToGooglePaymentPackages() {
		PaymentGateway payment = paymentConfiguration.appStorePayment;
		// A missing gateway or keyword list leaves the current rows unchanged.
		if (payment == null || payment.keywords == null) {
			return;
		}

		final int length = payment.keywords.length;
		// The promotion text replaces the label only when SMS is also available; otherwise the
		// label keeps its previous text.
		if (payment.promotionText != null && isSMSPaymentAvailable()) {
			((FontTextView) contentHolder
					.findViewById(R.id.tokens_ads_info_label))
					.setText(payment.promotionText);
		}
		initPackageItems(length);
		for (int i = 0; i < length; i++) {

			final String productId = payment.keywords[i];
			// tokens and the best-buy and best-seller indexes are matched to keywords by position,
			// so tokens must be at least as long.
			String tokens = payment.tokens[i] + " x";
			// The shown price comes from the billing object for this product id, not from the
			// configuration.
			SpannableStringBuilder price = parent.getApp().getPayment().getPrice(productId);
			int resource = packageResourceImages[i];
			items[i].setValues(tokens, price, resource, i == payment.bestBuyIndex,
					i == payment.bestSellerIndex, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							parent.getApp().getPayment()
									.makePurchase(productId, parent);
						}
					});
		}
	}

	private void switchToSMSPaymentPackages() {
		final PaymentGateway payment = paymentConfiguration.smsPayment;
		if (payment == null || payment.keywords == null)
			return;

		final int length = payment.keywords.length;
		initPackageItems(length);
		// Rows were just rebuilt, so any earlier pending choice is dropped.
		selectedSMSPackage = null;

		for (int i = 0; i < length; i++) {
			final int index = i;

			String tokens = payment.tokens[i] + " x";
			String price = payment.prices[i];
			int resource = packageResourceImages[i];
			BuyTokensItem item = this.items[i];
			item.setValues(tokens, price, resource, i == payment.bestBuyIndex,
					i == payment.bestSellerIndex, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clicks are ignored while a confirmation is pending, so only one
							// package can be in flight.
							if (selectedSMSPackage != null)
								return;
							selectedSMSPackage = index;

							showConfirmSMSPaymentDialog(
									payment.tokens[selectedSMSPackage],
									payment.keywords[selectedSMSPackage],
									payment.numbers[selectedSMSPackage],
									payment.prices[selectedSMSPackage]);
						}
					});
		}
	}

	/**
	 * Fills the confirm overlay with the token count, keyword plus player shortcode, number and
	 * price. It rebinds OK and Cancel on every call, replacing earlier listeners, then shows the
	 * overlay over the black background.
	 */
	private void showConfirmSMSPaymentDialog(String tokens,
			final String keyword, final String number, String price) {
		(((FontTextView) contentHolder
				.findViewById(R.id.confirm_dialog_title))).setText("Kupi "
				+ tokens + " tokena");
		(((FontTextView) contentHolder
				.findViewById(R.id.confirm_dialog_content_msg))).setText(keyword
				+ " "
				+ parent.getApp().getPlayerController().getPlayerInfo().shortcode);
		(((FontTextView) contentHolder
				.findViewById(R.id.confirm_dialog_content_number))).setText(number
				+ "");
		(((FontTextView) contentHolder
				.findViewById(R.id.confirm_dialog_content_price))).setText("Cena poruke "
				+ price);

		((DialogButton) contentHolder.findViewById(R.id.confirm_button_ok))
				.setOnClickListener(new View.OnClickListener() {

					private void closeConfirmDialog() {
						contentHolder.findViewById(R.id.confirm).setVisibility(
								View.GONE);
						hideBlackBg();
					}

					@Override
					public void onClick(View v) {
						// The pending choice may have been cleared meanwhile, e.g. by back; then
						// OK only closes the overlay.
						if (selectedSMSPackage == null) {
							closeConfirmDialog();
							return;
						}

						// Without a SIM, a toast appears, and the overlay and pending choice stay
						// so the user can cancel.
						if (!parent.getApp().isSimAvailable()) {
							parent.showToast(R.string.send_sms_failed,
									Toast.LENGTH_LONG);
							return;
						}

						String shortcode = parent.getApp()
								.getPlayerController().getPlayerInfo().shortcode;
						String text = keyword + " " + shortcode;

						// Clears the choice and closes the overlay and dialog before handing the
						// text and number to SMSSender.
						selectedSMSPackage = null;
						closeConfirmDialog();
						close();
						SMSSender.sendSMSMessageByIntent(text, number, parent);
					}
				});
		((ImageView) contentHolder.findViewById(R.id.confirm_button_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedSMSPackage = null;
						contentHolder.findViewById(R.id.confirm).setVisibility(
								View.GONE);
						hideBlackBg();
					}
				});

		contentHolder.findViewById(R.id.confirm).setVisibility(View.VISIBLE);
		showBlackBg();
	}

	private void initHelpDialog() {
		FontTextView help = (FontTextView) contentHolder
				.findViewById(R.id.tokens_help_label);
		// Adds underlining while keeping the existing paint flags.
		help.setPaintFlags(help.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View helpDialog = contentHolder.findViewById(R.id.help);
				showBlackBg();
				helpDialog.setVisibility(View.VISIBLE);
			}
		});
		((DialogButton) contentHolder.findViewById(R.id.help_button_ok))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						contentHolder.findViewById(R.id.help).setVisibility(
								View.GONE);
						hideBlackBg();
					}
				});
	}

	/**
	 * The black background and header background are always shown and hidden together behind an
	 * overlay.
	 */
	private void showBlackBg() {
		((FrameLayout) contentHolder.findViewById(R.id.dialog_black_bg))
				.setVisibility(View.VISIBLE);
		((FrameLayout) contentHolder.findViewById(R.id.dialog_header_bg))
				.setVisibility(View.VISIBLE);
	}

	private void hideBlackBg() {
		((FrameLayout) contentHolder.findViewById(R.id.dialog_black_bg))
				.setVisibility(View.GONE);
		((FrameLayout) contentHolder.findViewById(R.id.dialog_header_bg))
				.setVisibility(View.GONE);
	}

	/**
	 * items entries are assigned only in initPackageItems, so this needs a prior package switch;
	 * uses the four-argument setValues with the image for that index.
	 */
	public void setPackage(int index, String name, String desc,
			View.OnClickListener onClick) {
		items[index].setValues(name, desc,
				packageResourceImages[index], onClick);
	}

}
