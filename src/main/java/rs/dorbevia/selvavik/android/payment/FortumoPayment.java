package rs.dorbevia.selvavik.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mp.MpUtils;
import mp.PaymentActivity;
import mp.PaymentRequest;
import mp.PaymentResponse;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.analytics.EventTracker;
import rs.selvavik.player.message.AndroidPayment;

/**
 * Starts one consumable token purchase as soon as it is created, reports the outcome to the server
 * and tracker, and then closes.
 */
public class FortumoPayment extends PaymentActivity {

	/**
	 * Marks this screen's own payment result in onActivityResult; results with any other code go
	 * to the superclass.
	 */
	public static int RequestCode = 1234;
	private ApplicationService app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_layout);

		app = (ApplicationService) getApplication();

		String serviceGold = this.getResources().getString(
				R.string.service_tokens);
		String serviceGoldSecret = this.getResources().getString(
				R.string.service_tokens_secret);

		// Enable payment broadcasts, using our package as the permission
		// namespace.
		MpUtils.enablePaymentBroadcast(this,
				"rs.dorbevia.selvavik.android.PAYMENT_BROADCAST_PERMISSION");

		PaymentRequest pr;
		PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
		builder.setService(serviceGold, serviceGoldSecret);

		// The product name set below is the player's third-party id, so each purchase carries the
		// buyer's identity.
		builder.setConsumable(true);
		// this should be true for a consumable items like coins, pills etc
		builder.setProductName(app.getPlayerController().getPlayerInfo()
				.getThirdPartyId());
		builder.setIcon(rs.dorbevia.selvavik.android.R.drawable.token_gold);
		// icon for the product, user will see this icon when making a purchase

		pr = builder.build();

		// now you can process the prepared payment request
		startActivityForResult(pr.toIntent(this), RequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		if (requestCode == RequestCode && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				// Wrap the response into PaymentResponse instance for easier
				// handling
				PaymentResponse response = new PaymentResponse(data);
				// 2 = billed
				if (response.getBillingStatus() == 2) {
					String tpId = app.getPlayerController().getPlayerInfo()
							.getThirdPartyId();
					String tId = response.getPaymentCode();
					// Credit amount and price must be numeric strings, or parsing throws before
					// the server message or tracking is sent.
					int tokens = Integer
							.parseInt(response.getCreditAmount());
					String currency = response.getPriceCurrency();
					double money = Double.parseDouble(response.getPriceAmount());

					app.getPlayerController().sendMessage(
							new AndroidPayment(tpId, tId, tokens, currency, money));
					
					app.getTracker().trackInfo(
							this,
							EventTracker.InfoPayment,
							"completed",
							Long.valueOf(tokens)
							);

				} else {
					app.getTracker().trackInfo(
							this,
							EventTracker.InfoPayment,
							"failed_not_billed"
							);
				}
			} else {
				// No charge was made, failed payment
				app.getTracker().trackInfo(
						this,
						EventTracker.InfoPayment,
						"failed_wrong_result_code"
						);
			}
			// Only a RequestCode result that has data closes the screen; the other branch leaves
			// it open.
			finish();
		} else {
			// A different request code or null data is tracked as "failed_null" in every case.
			super.onActivityResult(requestCode, resultCode, data);
			app.getTracker().trackInfo(
					this,
					EventTracker.InfoPayment,
					"failed_null"
					);
		}
	}
}
