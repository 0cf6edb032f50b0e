/*
 * A RelativeLayout row for a shop offer: it inflates buy_tokens_item into itself, and initViews
 * then looks up the child views and sizes them as fractions of the width and height it is given.
 * The setValues overloads fill in the count, price and icon, and all but the first also enable the
 * buy button and set its click listener. showBuyUsingTokens and showBuyUsingTokensWithLabel switch
 * the price area to a token count beside a token image. initViews must run first, because most
 * other methods dereference the view fields it assigns.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButtonGreen;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.MagicTextView;

public class BuyTokensItem extends RelativeLayout {

    protected ImageView backgroundImage;
    protected FontTextView label;
    protected DialogButtonGreen buyBtn;
    protected ImageView icon;

    private MagicTextView itemBuyLabel;
    private FontTextView itemPrice;
    private ImageView itemTokenIcon;

    /**
     * Sizes handed to initViews, kept so showBuyUsingTokens can recompute the price and token-icon
     * layout; both stay 0 until initViews runs.
     */
    private int itemWidth;
    private int itemHeight;

    public BuyTokensItem(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's views as children of this item, so
        // findViewById in initViews finds them.
        inflate(context, R.layout.buy_tokens_item, this);
    }

    public BuyTokensItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.buy_tokens_item, this);
    }

    /**
     * Needs the item to already have layout params, for example from being added to a parent,
     * because getLayoutParams() is written to directly and is null otherwise. For itemWidth 500
     * and itemHeight 100 the background is 300 wide, the buy button 70 high with 20px text, and
     * label and icon 150 wide with 30px label text.
     */
    public void initViews(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        getLayoutParams().height = itemHeight;
        backgroundImage = findViewById(R.id.item_background_image);
        buyBtn = findViewById(R.id.discount_buy_btn);
        label = findViewById(R.id.discount_item_count);
        icon = findViewById(R.id.item_icon);

        itemTokenIcon = findViewById(R.id.item_btn_token);
        itemPrice = findViewById(R.id.item_price);
        itemBuyLabel = findViewById(R.id.item_buy_label);

        backgroundImage.getLayoutParams().width = (int) (itemWidth * 0.6F);
        buyBtn.getLayoutParams().height = (int) (itemHeight * 0.7F);
        // itemHeight / 5 is integer division, so a height of 102 gives 20px text, not 20.4.
        buyBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 5);

        label.getLayoutParams().width = (int) (itemWidth * 0.3F);
        icon.getLayoutParams().width = (int) (itemWidth * 0.3F);

        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight * 0.3F);

        // The buy label is a third of the row high, placed right of the background and under the
        // price; for height 100 it is 33px high with 25px text.
        RelativeLayout.LayoutParams flayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (itemHeight / 3));

        flayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.item_background_image);
        flayoutParams.addRule(RelativeLayout.BELOW, R.id.item_price);
        itemBuyLabel.setLayoutParams(flayoutParams);
        MagicTextView magicTextView = itemBuyLabel;
        magicTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (itemHeight / 4));
        itemBuyLabel.setTextColor(getResources().getColor(R.color.tyrrhenian_blue));
        itemBuyLabel.setStroke((int) getResources().getDimension(R.dimen.dialog_shop_item_label_stroke_width), getResources().getColor(R.color.libyan_blue));

        // Price text sits to the right of the token icon
        RelativeLayout.LayoutParams priceLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight / 4);
        // The left margin puts the price past the token icon: the icon starts at 70% of the width,
        // and the extra 40% of the height clears the icon's one-third-height width. For 500 by 100
        // that is 350 + 40 = 390px left and 20px top.
        priceLayoutParams.setMargins(itemWidth * 7 / 10 + itemHeight * 4 / 10, itemHeight / 5, 0, 0);
        itemPrice.setLayoutParams(priceLayoutParams);
        itemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 5);
        itemPrice.setTextColor(getResources().getColor(R.color.tyrrhenian_blue));

        RelativeLayout.LayoutParams tlayoutParams = new RelativeLayout.LayoutParams((int) (itemHeight / 3), (int) (itemHeight / 3));

        // The token icon is a square a third of the row high, starting at 70% of the width; for
        // 500 by 100 it is 33px at left 350, top 16.
        tlayoutParams.setMargins(itemWidth * 7 / 10, (int) (itemHeight / 6), itemWidth/10, 0);
        itemTokenIcon.setLayoutParams(tlayoutParams);
    }

    /**
     * Sets only the texts and the icon; the button's enabled state and click listener stay as they
     * were.
     */
    public void setValues(String countLabel, String priceLabel, int iconId) {
        label.setText(countLabel);
        buyBtn.setText(priceLabel);
        icon.setImageResource(iconId);
    }

    public void setValues(String countLabel, String priceLabel, int iconId, OnClickListener buyListener) {
        label.setText(countLabel);
        buyBtn.setText(priceLabel);
        icon.setImageResource(iconId);
        // Enabling here makes an item that was disabled earlier with setButtonEnabled(false)
        // clickable again when it gets new values.
        buyBtn.setEnabled(true);
        buyBtn.setOnClickListener(buyListener);
    }

    public void setValues(String countLabel, SpannableStringBuilder priceLabel, int iconId, OnClickListener buyListener) {
        label.setText(countLabel);
        buyBtn.setTextAndLineSpacing(priceLabel, 0, 0.8f);
        icon.setImageResource(iconId);
        buyBtn.setEnabled(true);
        buyBtn.setOnClickListener(buyListener);
    }

    public void setValues(String countLabel, SpannableStringBuilder priceLabel, int iconId, boolean dailyOffer, boolean promotion, OnClickListener buyListener) {
        setValues(countLabel, priceLabel, iconId, buyListener);
        setMarkers(dailyOffer, promotion);
    }

    public void setValues(String countLabel, String priceLabel, int iconId, boolean dailyOffer, boolean promotion, OnClickListener buyListener) {
        setValues(countLabel, priceLabel, iconId, buyListener);
        setMarkers(dailyOffer, promotion);
    }

    /**
     * A daily offer wins over a promotion, so when both are true only the best-buy marker shows.
     * When neither is true nothing changes, so markers shown by an earlier call stay visible until
     * resetMarkers hides them.
     */
    public void setMarkers(boolean dailyOffer, boolean promotion) {
        if(dailyOffer) {
            setBestBuyMarker();
        } else if(promotion) {
            setBestSellerMarker();
        }
    }

    /**
     * Keeps the layout from initViews and fills the buy label, the price as x followed by the
     * number (for example x25) and the token image; the button's own text is cleared so only these
     * views show the price.
     */
    public void showBuyUsingTokensWithLabel(int price, int tokenImageSrc) {
        itemBuyLabel.setText(getContext().getResources().getString(R.string.buy));
        itemPrice.setText("x" + price);
        itemTokenIcon.setImageResource(tokenImageSrc);
        buyBtn.setText("");
    }

    /**
     * Hides the buy label and rebuilds the price and icon layouts taller: for 500 by 100 the price
     * is 50px high at left 390, top 25, with 25px vertically centered text, and the icon is 33
     * wide and 50 high at left 350, top 25. A later call to showBuyUsingTokensWithLabel sets only
     * texts and images, so it keeps these sizes and leaves the label hidden.
     */
    public void showBuyUsingTokens(int price, int tokenImageSrc) {
        itemBuyLabel.setVisibility(View.GONE);
        itemPrice.setText("x" + price);
        itemTokenIcon.setImageResource(tokenImageSrc);
        buyBtn.setText("");
        RelativeLayout.LayoutParams priceLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (itemHeight / 2));
        priceLayoutParams.setMargins(itemWidth * 7 / 10 + itemHeight * 4 / 10, itemHeight / 4, 0, 0);
        itemPrice.setGravity(Gravity.CENTER_VERTICAL);
        itemPrice.setLayoutParams(priceLayoutParams);
        itemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 4);
        itemPrice.setTextColor(getResources().getColor(R.color.tyrrhenian_blue));

        RelativeLayout.LayoutParams tlayoutParams = new RelativeLayout.LayoutParams((int) (itemHeight / 3), (int) (itemHeight / 2));

        tlayoutParams.setMargins(itemWidth * 7 / 10, (int) (itemHeight / 4), itemWidth/10, 0);
        itemTokenIcon.setLayoutParams(tlayoutParams);

    }

    public void setBackgroundImage(int bgImage) {
        backgroundImage.setImageResource(bgImage);
    }


    public void setBestBuyMarker() {
        findViewById(R.id.item_best_buy_image).setVisibility(VISIBLE);
    }

    public void setBestSellerMarker() {
        findViewById(R.id.item_best_seller_image).setVisibility(VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the marker images keep their space in the layout.
     */
    public void resetMarkers() {
        findViewById(R.id.item_best_seller_image).setVisibility(INVISIBLE);
        findViewById(R.id.item_best_buy_image).setVisibility(INVISIBLE);
    }

    public void setBuyButtonBlue() {
        buyBtn.setBlue();
    }

    public void setBuyBtnGreen() {
        buyBtn.revertGreenColor();
    }

    public void setButtonEnabled(boolean enabled) {
        buyBtn.setEnabled(enabled);
    }

    public void setSmallText() {
        // Button text becomes a quarter of the button height, truncated; a 70px button gives 17px
        // text.
        buyBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (buyBtn.getLayoutParams().height / 4f));
    }

    public void setLabelColor(int colorRes) {
        label.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setShopItemStyle() {
        // Sizes follow the item's current layout height, not the stored itemHeight; at 100px the
        // label text is 40px and the icon 60px high.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getLayoutParams().height * 2 / 5);
        label.setGravity(Gravity.CENTER);
        icon.getLayoutParams().height = getLayoutParams().height * 3 / 5;
    }

    public void setIconImage(int iconId) {
        icon.setImageResource(iconId);
    }
}
