/*
 * Server event holding the payment gateway settings for SMS payment and app-store payment; both
 * stay null when built with the no-argument constructor.
 */
package rs.selvavik.credits.message;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.message.PaymentGateway;

public class PaymentConfiguration extends ServerEvent {
	public PaymentGateway smsPayment;
	public PaymentGateway appStorePayment;

	public PaymentConfiguration(){

	}

	public PaymentConfiguration(PaymentGateway smsPayment, PaymentGateway appStorePayment){
		this.smsPayment = smsPayment;
		this.appStorePayment = appStorePayment;
	}


}
