/*
 * Shows a full-screen discount offer with a transparent frame and no header, background or close
 * button. It fills in the discount percentage, counts and rounded price. A DiscountCounterTask,
 * scheduled every 100 ms on the app's global timer, keeps the remaining-time text current. The buy
 * button opens a payment-waiting dialog, sends an SMS purchase request, tracks the action and
 * closes. close cancels the counter task before the normal close.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.credits.message.Discount;

public class DialogDiscount extends DialogBasic {

    private DiscountCounterTask runnable;
    private DialogButton buyButton;
    private FontTextView time;

    public DialogDiscount(final BaseActivity activity, final Discount discount) {
        super(activity, R.layout.dialog_discount);
        contentHolder.findViewById(R.id.dialog_header).setVisibility(View.INVISIBLE);
        RelativeLayout contentContainer = (RelativeLayout) contentHolder.findViewById(R.id.content_container);
        // Clears the container background so only the discount layout's own graphics show.
        contentHolder.findViewById(R.id.content_container).setBackgroundResource(0);
        RelativeLayout dialog = (RelativeLayout) contentHolder.findViewById(R.id.dialog);
        // The dialog frame is stretched to fill its parent with zero margins and a fully
        // transparent colour.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        dialog.setLayoutParams(params);
        dialog.setBackgroundColor(Color.parseColor("#00000000"));
        hideCloseButton();
        time = (FontTextView) contentContainer.findViewById(R.id.discount_time);
        runnable = new DiscountCounterTask(time, activity.getApp().getPlayerController());
        // Sets the time text once from expirePeriod so it isn't blank before the first scheduled
        // run.
        time.setText(runnable.getTimeString(discount.expirePeriod));
        ((FontTextView) contentContainer.findViewById(R.id.discount_percentage)).setText(Math.round(discount.percentageDiscount) + "%");
        ((FontTextView) contentContainer.findViewById(R.id.discount_item_count)).setText(discount.discountResourceCount + " x");
        ((FontTextView) contentHolder.findViewById(R.id.discount_item_old)).setText(discount.resourceCount + "");
        buyButton = (DialogButton) contentHolder.findViewById(R.id.discount_buy_btn);
        // The price is rounded to a whole number and given an RSD suffix.
        buyButton.setText(Math.round(discount.price) + " RSD");
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDialog(activity.getApp().getDialogBuilder().buildPaymentWaitingDialog(activity));
                String shortcode = activity.getApp().getPlayerController().getPlayerInfo().shortcode;
                // The SMS body is keyword, a space, the player's shortcode, a colon and the
                // discount id; for example, keyword K, shortcode abc and id 7 give "K abc:7".
                String message = discount.keyword + " " + shortcode + ":" + discount.id;
                activity.getApp().sendSms(discount.number, message);
                activity.getApp().getTracker().trackAction("discount_buy");
                close();
            }
        });

        // Starts with no delay and repeats every 100 ms until cancelled in close.
        activity.getApp().getGlobalTimer().scheduleAtFixedRate(runnable, 0, 100);
    }

    @Override
    public void close() {
        // The buy handler also closes through this method, so the task is cancelled on every close
        // path that goes through close.
        runnable.cancel();
        super.close();
    }
}
