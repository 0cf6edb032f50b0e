/*
 * A shop dialog row that offers a rewarded promotion in place of a token purchase. The overridden
 * initViews runs the base setup and then restyles the row: it sizes the loading spinner, uses the
 * chat background and label colour, and turns the button blue. preparePromotion binds a promotion
 * to the row, so that pressing the button shows the promotion and the label gives its reward
 * amount and title.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.promotion.PromotionWithReward;

public class RewardedPromotionTokensItem extends BuyTokensItem{

    protected int index;
    protected ProgressBar loadingProgress;

    public RewardedPromotionTokensItem(Context context){

        super(context);
    }

    public RewardedPromotionTokensItem(Context context, AttributeSet attrs){

        super(context, attrs);
    }

    @Override
    public void initViews(int componentsHeight, int componentsWidth){

        super.initViews(componentsHeight, componentsWidth);
        loadingProgress = (ProgressBar) findViewById(R.id.item_progress);
        // The spinner height is 5/8 of componentsWidth, so a width of 160 px gives a 100 px tall
        // spinner.
        loadingProgress.getLayoutParams().height = (int) (componentsWidth * 5f / 8f);
        setBackgroundImage(R.drawable.dialog_shop_background_chat);
        label.setTextColor(getResources().getColor(R.color.button_frame_color));
        buyBtn.setBlue();
    }

    public void preparePromotion(final BaseActivity baseActivity, final PromotionWithReward promotion){

        buyBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){

                promotion.show();
            }
        });
        // The reward amount is followed by "x", so a reward of 50 shows "50x".
        String labelText = promotion.getRewardAmount() + "x";
        setValues(labelText, promotion.getFTRTitle(), R.drawable.tokens_s);
    }

}
