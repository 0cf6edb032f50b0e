/*
 * Shows a shop dialog that sells token packages paid by SMS, filling up to five fixed rows from
 * the PaymentGateway's parallel arrays of prices, token counts, keywords and numbers. When
 * collapsed, the content area is one row tall and the row list is shifted up so that only the row
 * at bestOfferIndex shows; the expand link reveals all rows. Tapping a row records selectedPackage
 * and opens a confirm overlay over a dimmed background, and confirming sends an SMS made of the
 * package keyword and the player's shortcode to that package's number. While selectedPackage is
 * non-null, no other row can open the overlay; cancel, back and a completed confirm each clear it.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.SMSSender;
import rs.selvavik.player.message.PaymentGateway;

public class DialogBuyTokens extends DialogComplex {

    /**
     * Fixed at five rows to match the five item views and packageResourceImages, so the gateway
     * must offer at most five prices.
     */
    private BuyTokensItem[] items = new BuyTokensItem[5];
    /**
     * True while only the best-offer row shows; the expand link flips it.
     */
    private boolean isCollapsed = true;
    private TextView more;
    private PaymentGateway paymentGateway;

    /**
     * Index of the package awaiting confirmation, or null when no confirm overlay is open.
     */
    private Integer selectedPackage;

    private int itemHeight;
    /**
     * Row icons by package index; row i always gets entry i.
     */
    public static int[] packageResourceImages = {
            R.drawable.tokens_xxl,
            R.drawable.tokens_xl,
            R.drawable.tokens_l,
            R.drawable.tokens_m,
            R.drawable.tokens_s
    };

	public DialogBuyTokens(final BaseActivity activity, int width, int height, PaymentGateway paymentGateway) {
        super(activity, width, height);
        this.paymentGateway = paymentGateway;
		
		hideItems();

        initializeItems();
	}	
	
	private void hideItems() {
        contentHolder.findViewById(R.id.dialog_title_shop_background_image).setVisibility(View.GONE);
        ((ImageView)contentHolder.findViewById(R.id.dialog_title_shop_icon)).setVisibility(View.GONE);
        ((FontTextView)contentHolder.findViewById(R.id.coins_label)).setVisibility(View.GONE);
        ((ImageView)contentHolder.findViewById(R.id.plus_btn)).setVisibility(View.GONE);
    }

    private int getItemCount() {
        // The gateway's price count decides how many rows are shown and how tall the expanded view
        // becomes.
        return paymentGateway.prices.length;
    }

	private void initializeItems() {
        // Row width is the screen width minus the two margin dimensions on each side.
        int innerWidth = parent.getApp().getDimensionManager().getScreenWidth() - 2 * (int) (parent.getResources().getDimension(R.dimen.dialog_shop_vertical_margin)
                + parent.getResources().getDimension(R.dimen.dialog_margine_left));
		// Item height splits the screen height left after the header and eight inner margins into
		// 6.5 rows. For example, a 1920 px screen with a 200 px header and 10 px margins gives
		// (1920 - 280) / 6.5 = 252.3, rounded to 252.
		double tmp = (double)(parent.getApp().getDimensionManager().getScreenHeight() - (int) (parent.getResources().getDimension(R.dimen.dialog_header_hight)
                        + 8 * parent.getResources().getDimension(R.dimen.buy_item_inner_margin)));
		tmp /= 6.5;

		itemHeight = (int)Math.round(tmp);

        ((RelativeLayout)contentHolder.findViewById(R.id.dialog_content)).getLayoutParams().height = itemHeight;
        ((RelativeLayout)contentHolder.findViewById(R.id.dialog_content)).setLayoutParams(((RelativeLayout)contentHolder.findViewById(R.id.dialog_content)).getLayoutParams());

        // Moving the list up by bestOfferIndex rows plus their margins brings the best-offer row
        // to the top of the one-row window. For example, with height 252, margin 10 and index 2,
        // the top margin is -524.
        final int lessTopMargin = (-itemHeight -  (int)parent.getResources().getDimension(R.dimen.buy_item_inner_margin))  * paymentGateway.bestOfferIndex;
        ((RelativeLayout)contentHolder.findViewById(R.id.items_list)).setLayoutParams(((RelativeLayout)contentHolder.findViewById(R.id.items_list)).getLayoutParams());
        ((RelativeLayout.LayoutParams)
                ((RelativeLayout)contentHolder.findViewById(R.id.items_list)).getLayoutParams())
                .topMargin = lessTopMargin;

        more = (FontTextView)contentHolder.findViewById(R.id.expand_text);
        more.setPaintFlags(more.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout dialog = (RelativeLayout) contentHolder.findViewById(R.id.dialog_content);
                if (isCollapsed) {
                    // Expanded height fits every row plus a fifth of a row, so 5 rows of 252 give
                    // round(1310.4) = 1310, and the list goes back to a top margin of 0.
                    dialog.getLayoutParams().height = (int)Math.round(itemHeight * (getItemCount() + 0.2));

                    ((RelativeLayout.LayoutParams) ((RelativeLayout) contentHolder.findViewById(R.id.items_list)).
                            getLayoutParams()).topMargin = 0;
                    ((RelativeLayout) contentHolder.findViewById(R.id.items_list)).setLayoutParams(
                            ((RelativeLayout) contentHolder.findViewById(R.id.items_list)).getLayoutParams());
                } else {
                    // Collapsing restores the one-row window and the same best-offer shift
                    // computed when the dialog was built.
                    dialog.getLayoutParams().height = itemHeight;
                    ((RelativeLayout.LayoutParams) ((RelativeLayout) contentHolder.findViewById(R.id.items_list)).
                            getLayoutParams()).topMargin = lessTopMargin;
                    ((RelativeLayout) contentHolder.findViewById(R.id.items_list)).setLayoutParams(
                            ((RelativeLayout) contentHolder.findViewById(R.id.items_list)).getLayoutParams());
                }
                isCollapsed = !isCollapsed;
                // The link text is chosen after the flip, so it always offers the opposite of the
                // state just entered.
                if (isCollapsed) {
                    ((FontTextView) contentHolder.findViewById(R.id.expand_text)).setText(
                            parent.getApp().getResources().getString(R.string.dialogs_text_tokens_more));
                } else {
                    ((FontTextView) contentHolder.findViewById(R.id.expand_text)).setText(
                            parent.getApp().getResources().getString(R.string.dialogs_text_tokens_less));
                }

                // Setting the params back on the view is what makes the new height take part in
                // layout.
                dialog.setLayoutParams(dialog.getLayoutParams());
            }
        });

        FontTextView helpTokens = (FontTextView) contentHolder.findViewById(R.id.tokens_help_label);
        helpTokens.setPaintFlags(helpTokens.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        helpTokens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout help = (RelativeLayout) contentHolder.findViewById(R.id.help);
                // The help overlay uses the same dimmed background as the confirm overlay, and its
                // OK button and the back handler hide both together.
                showBlackBg();
                help.setVisibility(View.VISIBLE);
            }
        });

        ((DialogButton) contentHolder.findViewById(R.id.help_button_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout help = (RelativeLayout) contentHolder.findViewById(R.id.help);
                help.setVisibility(View.GONE);
                hideBlackBg();
            }
        });

        items[0] = (BuyTokensItem)contentHolder.findViewById(R.id.item_1);
        items[1] = (BuyTokensItem)contentHolder.findViewById(R.id.item_2);
        items[2] = (BuyTokensItem)contentHolder.findViewById(R.id.item_3);
        items[3] = (BuyTokensItem)contentHolder.findViewById(R.id.item_4);
        items[4] = (BuyTokensItem)contentHolder.findViewById(R.id.item_5);


        // All five rows start hidden, and only the first prices.length rows are made visible in
        // the loop below.
        items[0].setVisibility(View.GONE);
        items[1].setVisibility(View.GONE);
        items[2].setVisibility(View.GONE);
        items[3].setVisibility(View.GONE);
        items[4].setVisibility(View.GONE);

        for (int i = 0; i < paymentGateway.prices.length; i++) {
            items[i].getLayoutParams().height = itemHeight;
            items[i].initViews(innerWidth, itemHeight);
            final int index = i;

            items[i].setValues(
                    paymentGateway.tokens[i] + " x",
                    paymentGateway.prices[i] + "",
                    packageResourceImages[i],
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores taps while another package is still awaiting confirmation.
                            if (selectedPackage != null) {
                                return;
                            }
                            // The confirm overlay shows the package's token count, the SMS body
                            // (keyword plus the player's shortcode), the number to send to and the
                            // message price.
                            selectedPackage = index;
                            //Show Confirm Dialog
                            ((FontTextView) contentHolder.findViewById(R.id.confirm_dialog_title)).setText("Kupi " + paymentGateway.tokens[selectedPackage] + " tokena");
                            ((FontTextView) contentHolder.findViewById(R.id.confirm_dialog_content_msg)).setText(paymentGateway.keywords[selectedPackage] +
                                    " " + parent.getApp().getPlayerController().getPlayerInfo().shortcode);
                            ((FontTextView) contentHolder.findViewById(R.id.confirm_dialog_content_number)).setText(paymentGateway.numbers[selectedPackage] + "");
                            ((FontTextView) contentHolder.findViewById(R.id.confirm_dialog_content_price)).setText("Cena poruke " + paymentGateway.prices[selectedPackage]);
                            ((RelativeLayout) contentHolder.findViewById(R.id.confirm)).setVisibility(View.VISIBLE);
                            showBlackBg();
                        }
                    });
            items[i].setVisibility(View.VISIBLE);
        }

        ((DialogButton) contentHolder.findViewById(R.id.confirm_button_ok)).setOnClickListener(new View.OnClickListener() {
            private void closeConfirmDialog() {
                ((RelativeLayout) contentHolder.findViewById(R.id.confirm)).setVisibility(View.GONE);
                hideBlackBg();
            }

            @Override
            public void onClick(View v) {
                // Reached only if OK fires with no selection; the overlay closes and nothing is
                // sent.
                if (selectedPackage == null) {
                    //sanity
                    closeConfirmDialog();
                    return;
                }
                // Without a SIM the toast is shown, but the selection and the confirm overlay stay
                // in place, so the player can cancel or try again.
                if (!parent.getApp().isSimAvailable()) {
                    Toast.makeText(parent, R.string.send_sms_failed, Toast.LENGTH_LONG).show();
                    return;
                }

                // Message and number are read before selectedPackage is cleared, because both
                // index the gateway arrays with it.
                String shortcode = parent.getApp().getPlayerController().getPlayerInfo().shortcode;
                String message = paymentGateway.keywords[selectedPackage] + " " + shortcode;
                String number = paymentGateway.numbers[selectedPackage];

                Log.i("Payment", "SMS payment to:" + number + " with message:" + message);
                // State is reset and both the overlay and the dialog are closed before the SMS is
                // handed to the sender with the activity as context.
                selectedPackage = null;
                closeConfirmDialog();
                close();
                SMSSender.sendSMSMessageByIntent(message, number, parent);
            }
        });

        ((ImageView) contentHolder.findViewById(R.id.confirm_button_cancel)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                selectedPackage = null;
                ((RelativeLayout)contentHolder.findViewById(R.id.confirm)).setVisibility(View.GONE);
                hideBlackBg();
            }
        });

        this.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes layers in order: an open confirm overlay first, clearing the
                // selection, then the help overlay, and only then the dialog itself.
                if (((RelativeLayout) contentHolder.findViewById(R.id.confirm)).getVisibility() == View.VISIBLE) {
                    selectedPackage = null;
                    ((RelativeLayout) contentHolder.findViewById(R.id.confirm)).setVisibility(View.GONE);
                    hideBlackBg();
                } else if (((RelativeLayout) contentHolder.findViewById(R.id.help)).getVisibility() == View.VISIBLE) {
                    ((RelativeLayout) contentHolder.findViewById(R.id.help)).setVisibility(View.GONE);
                    hideBlackBg();
                } else {
                    close();
                }
            }
        });
	}

    /**
     * Dims the dialog body and its header together behind an overlay.
     */
    private void showBlackBg() {
        ((FrameLayout) contentHolder.findViewById(R.id.dialog_black_bg)).setVisibility(View.VISIBLE);
        ((FrameLayout) contentHolder.findViewById(R.id.dialog_header_bg)).setVisibility(View.VISIBLE);
    }

    private void hideBlackBg() {
        ((FrameLayout) contentHolder.findViewById(R.id.dialog_black_bg)).setVisibility(View.GONE);
        ((FrameLayout) contentHolder.findViewById(R.id.dialog_header_bg)).setVisibility(View.GONE);
    }

	/**
	 * Replaces one row's values from outside this class; id picks both the row and its icon, so it
	 * must be 0 to 4, and the row's visibility is left unchanged.
	 */
	public void setPackage(int id, String tokens, String price, View.OnClickListener callback) {
		items[id].setValues(tokens, price, packageResourceImages[id], callback);
	}
}
