/*
 * Shows the SMS payment needed to start a tournament and sends it when the user confirms. The
 * dialog displays the message text (the gateway keyword, a space, then the player's shortcode),
 * the recipient number and the price. On confirm, it checks for a SIM, sends the same text through
 * SMSSender, and only on success closes itself and notifies the PaymentConfirmed callback. Any
 * other outcome leaves the dialog open and shows a send-failed toast.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;
import android.widget.Toast;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.SMSSender;
import rs.selvavik.player.message.PaymentGatewayForTournament;

public class DialogConfirmTournamentPayment extends DialogBasic {
    public DialogConfirmTournamentPayment(final BaseActivity activity, final PaymentGatewayForTournament pay, final PaymentConfirmed pc) {
        super(activity, R.layout.payment_confirmation_dialog);
        this.setSmallFooter();

        FontTextView title = (FontTextView) this.contentHolder.findViewById(R.id.confirm_dialog_title);
        this.setTitle("Započni turnir");

        ((FontTextView)this.contentHolder.findViewById(R.id.confirm_dialog_content_msg)).setText(pay.keyword +" "+parent.getApp().getPlayerController().getPlayerInfo().shortcode);
        ((FontTextView)this.contentHolder.findViewById(R.id.confirm_dialog_content_number)).setText(pay.number+"");
        ((FontTextView)this.contentHolder.findViewById(R.id.confirm_dialog_content_price)).setText("Cena poruke "+pay.price);

        this.setOnConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a SIM, no send is attempted, so the callback is never reached.
                if (!DialogConfirmTournamentPayment.this.parent.getApp().isSimAvailable()) {
                    Toast.makeText(DialogConfirmTournamentPayment.this.parent, R.string.send_sms_failed, Toast.LENGTH_LONG).show();
                }else{
                    String shortCode = activity.getApp().getPlayerController().getPlayerInfo().shortcode;
                    // The text is rebuilt the same way as the displayed one, so the user sees what
                    // is sent.
                    boolean success = SMSSender.sendSMSMessageByIntent(pay.keyword + " " + shortCode, pay.number, activity);
                    if(success) {
                        // The dialog closes before the callback runs, so the caller works with it
                        // already dismissed.
                        close();
                        pc.onPaymentConfirmed();
                    } else {
                        Toast.makeText(DialogConfirmTournamentPayment.this.parent, R.string.send_sms_failed, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Called only after a send that SMSSender reports as successful.
     */
    public interface PaymentConfirmed {
        public void onPaymentConfirmed();
    }


    private void setOnConfirm(View.OnClickListener confirmListener) {

        DialogButton button = (DialogButton) this.contentHolder.findViewById(R.id.confirm_button_ok);
        button.setOnClickListener(confirmListener);
    }

    /**
     * The same listener handles both the close button and the back action, so either path counts
     * as cancelling.
     */
    public void setOnCancel(View.OnClickListener cancelListener) {
        this.closeButtonInvisible.setOnClickListener(cancelListener);
        this.setOnBackListener(cancelListener);
    }
}
