/*
 * A shop dialog item that offers tokens as the reward for filling in a commercial survey, built on
 * BuyTokensItem. initViews sizes the progress bar and applies this item's colours, and
 * prepareSurvey sets the values and makes the button open a survey dialog built from the
 * CommercialSurvey.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.selvavik.player.commercialsurvey.message.CommercialSurvey;

public class RewardedSurveyTokensItem extends BuyTokensItem {


    protected int index;
    protected ProgressBar loadingProgress;


    public RewardedSurveyTokensItem(Context context) {
        super(context);
    }

    public RewardedSurveyTokensItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews(int screenWidth, int screenHeight) {
        super.initViews(screenWidth, screenHeight);

        loadingProgress = (ProgressBar) findViewById(R.id.item_progress);

        // The progress bar's height is five eighths of the given screen height, so a height of 800
        // px gives 500 px.
        loadingProgress.getLayoutParams().height = (int) (5f / 8f * screenHeight);


        setBackgroundImage(R.drawable.dialog_shop_background_chat);
        label.setTextColor(getResources().getColor(R.color.button_frame_color));

        buyBtn.setBlue();
    }

    public void prepareSurvey(final BaseActivity activity, CommercialSurvey commercialSurvey) {
        buyBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                DialogBuilder db = activity.getApp().getDialogBuilder();
                DialogBasic d = db.buildSurveyDialog(activity, activity.getApp().getResources().getString(R.string.survey_title),
                        activity.getApp().getResources().getString(R.string.survey_text, commercialSurvey.tokensForReward, commercialSurvey.expectedTime),
                        commercialSurvey.additionalText,
                        commercialSurvey, true);
                // Any open dialog is closed before the survey dialog is shown, so the two never
                // stack.
                activity.closeActiveDialogIfShown();
                activity.showDialog(d);
            }

        });

        // The label is the reward count with an x after it, so 20 tokens gives "20x", and the
        // button text is fixed.
        setValues(commercialSurvey.tokensForReward + "x", "POPUNI", R.drawable.tokens_s);

    }


}
