/*
 * A shop dialog row that shows one help, booster or chat product. recalculateLayout must run
 * first, because it looks up every child view and sizes it from the dimensions it is given; the
 * other methods use those fields. setType picks one of three styles by number, and labelIndex
 * selects the label string, the icon size and, for chat, the icon. A chat row can be switched to
 * an activated look that hides the price and buy controls; the help and booster setters undo that
 * look, and setChatType does not.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButtonGreen;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.MagicTextView;

public class ShopHelpItem extends RelativeLayout{

    private static final int defaultBackground = R.drawable.dialog_shop_item_background;
    private static final int activatedBackground = R.drawable.dialog_shop_help_item_background_activated;
    private static final int imageBackgroundActivated = R.drawable.dialog_shop_help_item_image_background_activated;
    private static final int imageBackgroundHelp = R.drawable.dialog_shop_background_help;
    private static final int imageBackgroundBooster = R.drawable.dialog_shop_background_tokens;
    private static final int imageBackgroundChat = R.drawable.dialog_shop_background_chat;
    private static final int helpLabelColor = R.color.dark_green;
    private static final int boosterLabelColor = R.color.gold_mud;
    private static final int chatLabelColor = R.color.tyrrhenian_blue;
    /**
     * These four-entry arrays are indexed directly by labelIndex, so labelIndex must be from 0 to
     * 3.
     */
    private static final int[] helpLabels = new int[]{R.string.help_label_1, R.string.help_label_2, R.string.help_label_3, R.string.help_label_4};
    private static final int[] boosterLabels = new int[]{R.string.booster_label_1, R.string.booster_label_2, R.string.booster_label_3, R.string.booster_label_4};
    private static final int[] chatLabels = new int[]{R.string.chat_label_1, R.string.chat_label_2, R.string.chat_label_3, R.string.chat_label_4};
    private static final int[] chatIcons = new int[]{R.drawable.shop_emoticons, R.drawable.shop_stickers, R.drawable.shop_sound, R.drawable.shop_message};
    private View itemBackgroundImage;
    /**
     * Set from componentsWidth in recalculateLayout, and used by the type setters for label text
     * size and icon height.
     */
    private int itemHeight;
    private DialogButtonGreen itemBtn;
    private MagicTextView itemLabel;
    private ImageView itemIcon;
    private ImageView itemTokenIcon;
    private ImageView itemNoBtnIcon;
    private ImageView itemNew;
    private FontTextView itemPrice;
    private MagicTextView itemBuyLabel;
    /**
     * Tells resetItemActivated whether the buy controls were hidden and must be shown again.
     */
    private boolean chatItemActivated = false;

    public ShopHelpItem(Context context){

        super(context);
        // Inflating with this view as root adds the layout's views as children, so the
        // findViewById calls in recalculateLayout can find them.
        inflate(context, R.layout.dialog_help_item, this);
    }

    public ShopHelpItem(Context context, AttributeSet attrs){

        super(context, attrs);
        inflate(context, R.layout.dialog_help_item, this);
    }

    /**
     * componentsHeight sets the horizontal sizes and componentsWidth the vertical ones. With 500
     * and 100, the background image is 300 wide, the button 80 tall, the label 150 wide and the
     * icon 125 wide.
     */
    public void recalculateLayout(int componentsHeight, int componentsWidth){

        itemHeight = componentsWidth;
        itemBackgroundImage = findViewById(R.id.item_background_image);
        itemBtn = (DialogButtonGreen) findViewById(R.id.discount_buy_btn);
        itemLabel = (MagicTextView) findViewById(R.id.discount_item_count);
        itemIcon = (ImageView) findViewById(R.id.item_icon);
        itemTokenIcon = (ImageView) findViewById(R.id.item_btn_token);
        itemPrice = (FontTextView) findViewById(R.id.item_price);
        itemBuyLabel = (MagicTextView) findViewById(R.id.item_buy_label);
        itemNoBtnIcon = (ImageView) findViewById(R.id.item_no_btn_icon);
        itemNew = (ImageView) findViewById(R.id.item_new);
        itemBackgroundImage.getLayoutParams().width = componentsHeight * 3 / 5;
        itemBtn.getLayoutParams().height = componentsWidth * 4 / 5;
        itemLabel.getLayoutParams().width = componentsHeight * 3 / 10;
        itemIcon.getLayoutParams().width = componentsHeight / 4;
        // The token icon is a square of componentsWidth/4. With 500 and 100 it is 25 px, placed
        // 350 from the left and 20 from the top.
        RelativeLayout.LayoutParams btnTokenLayout = new
                RelativeLayout.LayoutParams(componentsWidth / 4, componentsWidth / 4);
        btnTokenLayout.setMargins(componentsHeight * 7 / 10, componentsWidth / 5, componentsHeight / 10, 0);
        itemTokenIcon.setLayoutParams(btnTokenLayout);
        RelativeLayout.LayoutParams priceLayout = new
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, componentsWidth / 4);
        // The price starts 3/10 of componentsWidth past the token icon's left edge. With the same
        // numbers that is 380, which leaves a 5 px gap after the 25 px icon.
        priceLayout.setMargins(componentsHeight * 7 / 10 + componentsWidth * 3 / 10, componentsWidth / 5, 0, 0);
        itemPrice.setLayoutParams(priceLayout);
        itemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, componentsWidth / 6);
        itemPrice.setTextColor(getResources().getColor(R.color.tyrrhenian_blue));
        itemPrice.setText("x350");
        RelativeLayout.LayoutParams buyLabelLayout = new
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, componentsWidth / 3);
        // The buy label is placed by layout rules, to the right of the background image and below
        // the price, rather than by fixed margins.
        buyLabelLayout.addRule(RelativeLayout.RIGHT_OF, R.id.item_background_image);
        buyLabelLayout.addRule(RelativeLayout.BELOW, R.id.item_price);
        itemBuyLabel.setLayoutParams(buyLabelLayout);
        itemBuyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, componentsWidth / 4);
        itemBuyLabel.setStroke((int) getResources()
                .getDimension(R.dimen.dialog_shop_item_label_stroke_width), getResources()
                .getColor(R.color.tyrrhenian_blue));
        itemBuyLabel.setTextColor(getResources().getColor(R.color.pale_gold));
        itemBuyLabel.setText("BUY!");
        itemNew.getLayoutParams().width = componentsWidth * 9 / 20;
        itemNew.getLayoutParams().height = componentsWidth / 5;
        setBackgroundResource(defaultBackground);
    }

    /**
     * Type 0 is help, 1 is booster and 2 is chat. Any other value only hides the new marker and
     * keeps the previous style.
     */
    public void setType(int type, int labelIndex){

        hideNewMarker();
        switch(type){
            case 0:
                setHelpType(labelIndex);
                return;
            case 1:
                setBoosterType(labelIndex);
                return;
            case 2:
                setChatType(labelIndex);
        }
    }

    public void setHelpType(int labelIndex){

        // Brings back the buy controls if an earlier chat item was activated. setChatType does not
        // call this, so an activated chat row stays activated.
        resetItemActivated();
        itemBackgroundImage.setBackgroundResource(imageBackgroundHelp);
        itemLabel.setTextColor(getResources().getColor(helpLabelColor));
        itemLabel.setText(getContext().getResources().getString(helpLabels[labelIndex]));
        // A stroke width of 0 removes the outline that setChatType may have applied to a reused
        // row.
        itemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight * 2 / 5);
        itemLabel.setStroke(0f, 0);
        // The icon shrinks by a tenth per index with integer division. With itemHeight 100, index
        // 0 gives 100 and index 3 gives 70.
        itemIcon.getLayoutParams().height = itemHeight * (10 - labelIndex) / 10;
        itemIcon.setImageResource(R.drawable.help_icon);
    }

    public void setBoosterType(int labelIndex){

        resetItemActivated();
        itemBackgroundImage.setBackgroundResource(imageBackgroundBooster);
        itemLabel.setTextColor(getResources().getColor(boosterLabelColor));
        itemLabel.setText(getContext().getResources().getString(boosterLabels[labelIndex]));
        itemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight * 2 / 5);
        itemLabel.setStroke(0f, 0);
        itemIcon.getLayoutParams().height = itemHeight * (10 - labelIndex) / 10;
        itemIcon.setImageResource(R.drawable.booster_icon);
    }

    public void setChatType(int labelIndex){

        itemBackgroundImage.setBackgroundResource(imageBackgroundChat);
        // The chat label is smaller than the help and booster labels, at a quarter of itemHeight
        // instead of two fifths, and it has an outline.
        itemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 4);
        itemLabel.setTextColor(getResources().getColor(chatLabelColor));
        itemLabel.setStroke((int) getResources()
                .getDimension(R.dimen.dialog_shop_item_label_stroke_width), getResources().getColor(R.color.libyan_blue));
        itemLabel.setText(getContext().getResources().getString(chatLabels[labelIndex]));
        // Chat icons keep a fixed height of 8/10 of itemHeight whatever the index, because the
        // icon image itself varies.
        itemIcon.getLayoutParams().height = itemHeight * 8 / 10;
        itemIcon.setImageResource(chatIcons[labelIndex]);
    }

    /**
     * Hides every purchase control and shows the no-button icon. It also swaps both the row
     * background and the image background; the help and booster setters set the image background
     * again themselves.
     */
    public void setChatItemActivated(){

        chatItemActivated = true;
        itemBtn.setVisibility(View.INVISIBLE);
        itemTokenIcon.setVisibility(View.INVISIBLE);
        itemBuyLabel.setVisibility(View.INVISIBLE);
        itemPrice.setVisibility(View.INVISIBLE);
        itemNoBtnIcon.setVisibility(View.VISIBLE);
        setBackgroundResource(activatedBackground);
        itemBackgroundImage.setBackgroundResource(imageBackgroundActivated);
    }

    private void resetItemActivated(){

        if (!chatItemActivated){
            return;
        }
        itemBtn.setVisibility(View.VISIBLE);
        itemTokenIcon.setVisibility(View.VISIBLE);
        itemBuyLabel.setVisibility(View.VISIBLE);
        itemPrice.setVisibility(View.VISIBLE);
        // GONE takes the no-button icon out of the layout, while the buy controls above only
        // become visible again.
        itemNoBtnIcon.setVisibility(View.GONE);
        setBackgroundResource(defaultBackground);
    }

    /**
     * setType hides the marker every time it runs, so this must be called after setType for the
     * marker to stay visible.
     */
    public void showNewMarker(){

        itemNew.setVisibility(View.VISIBLE);
    }

    private void hideNewMarker(){

        itemNew.setVisibility(View.GONE);
    }
}
