/*
 * Builds the daily login-reward dialog: five day tiles plus an optional rewarded-video tile, with
 * every tile height worked out from the screen size. The constructor reads the first
 * rewarded-video preference from the player controller, sizes and fills the tiles, and finds the
 * index of today's tile from the login streak. When ads are active, the ad tile's callbacks send
 * the reward message, show a toast, track the reward, decrement the remaining videos and close.
 * Otherwise only a centre close button is added. animateSelected later animates the tile at the
 * stored today index.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.ads.RewardedVideoLoader;
import rs.dorbevia.selvavik.android.gui.lobby.DailyTokensItemVersion2;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.message.DailyReward;
import rs.selvavik.player.message.GetAdMobVideoReward;
import rs.selvavik.player.message.RewardedVideoPreferences;

public class DialogDailyTokensVersion2 extends DialogBasic{

    private DailyTokensItemVersion2[] dayItems;
    private int today = 0 ;
    private RewardedAdTokensItem adItem;
    private FontTextView adItemTitle;
    private RewardedVideoPreferences adsPreferences;

    public DialogDailyTokensVersion2(final BaseActivity parent, int layoutId, final DailyReward reward) {
        super(parent, layoutId);

        // Takes the first entry of the preference list, or null when the list is empty;
        // areAdsActive depends on that null to hide the ad tile.
        adsPreferences = parent.getApp().getPlayerController()
                .getRewardedVideoPreferences(1).isEmpty() ?
                null : (RewardedVideoPreferences) parent.getApp().getPlayerController().getRewardedVideoPreferences(1).get(0);

        // Exactly five day tiles are looked up by fixed ids, and both loops below and the setDay
        // calls assume indices 0 to 4.
        dayItems = new DailyTokensItemVersion2[5];
        dayItems[0] = (DailyTokensItemVersion2) dialogContent.findViewById(R.id.day_1);
        dayItems[1] = (DailyTokensItemVersion2) dialogContent.findViewById(R.id.day_2);
        dayItems[2] = (DailyTokensItemVersion2) dialogContent.findViewById(R.id.day_3);
        dayItems[3] = (DailyTokensItemVersion2) dialogContent.findViewById(R.id.day_4);
        dayItems[4] = (DailyTokensItemVersion2) dialogContent.findViewById(R.id.day_5);
        adItem = (RewardedAdTokensItem) dialogContent.findViewById(R.id.day_ad_item);
        adItemTitle = dialogContent.findViewById(R.id.day_ad_item_title);

        //set correct height and width of daily tokens content
        int dialogContentHeight = (int) (parent.getApp().getDimensionManager().getScreenHeight() -
                ((2 * parent.getResources().getDimension(R.dimen.daily_tokens_item_margin_version_2)) +
                (2 * parent.getResources().getDimension(R.dimen.daily_tokens_dialog_horizontal_margin_version_2)) +
                (5 * parent.getResources().getDimension(R.dimen.daily_tokens_item_margin_between_version_2)) +
                parent.getResources().getDimension(R.dimen.ad_item_text_h) +
                (2 * parent.getResources().getDimension(R.dimen.dialog_info_margin)) +
                parent.getResources().getDimension(R.dimen.dialog_footer_height) +
                parent.getResources().getDimension(R.dimen.dialog_header_hight)));

        ((RelativeLayout) contentHolder.findViewById(R.id.dialog)).getLayoutParams().height = (int) (parent.getApp().getDimensionManager().getScreenHeight() -
                2 * parent.getResources().getDimension(R.dimen.daily_tokens_dialog_horizontal_margin_version_2));
        // The content area is the screen height minus header, footer and the two outer dialog
        // margins, while the dialog frame just above only subtracts the two margins.
        dialogContent.getLayoutParams().height = (int) (parent.getApp().getDimensionManager().getScreenHeight() -
                (parent.getResources().getDimension(R.dimen.dialog_footer_height) +
                        parent.getResources().getDimension(R.dimen.dialog_header_hight) +
                        2 * parent.getResources().getDimension(R.dimen.daily_tokens_dialog_horizontal_margin_version_2)));

        // Tile width is the screen width minus a left dialog margin and an item margin on each
        // side.
        int dayItemWidth = (int) (parent.getApp().getDimensionManager().getScreenWidth() -
                2 * (parent.getResources().getDimension(R.dimen.dialog_margine_left) +
                        parent.getResources().getDimension(R.dimen.daily_tokens_item_margin_version_2)));

        // With ads, the available height is split into six slots, five days plus the ad tile.
        // Without ads, the ad title and both info margins are added back and the total is split by
        // five. Example: 1200 px available gives 200 per tile with ads; with a 40 px title and 20
        // px margins, no ads gives (1200+40+40)/5 = 256.
        int itemHeight = (int) (areAdsActive()? dialogContentHeight / 6 : (dialogContentHeight + parent.getResources().getDimension(R.dimen.ad_item_text_h) +
                (2 * parent.getResources().getDimension(R.dimen.dialog_info_margin))) / 5);

        for(int i=0; i<5; i++){
            dayItems[i].getLayoutParams().height = itemHeight;
        }

        // Days 1 to 5 get fixed reward amounts 50, 60, 70, 80 and 100, and every tile also
        // receives the same loginsInRow value.
        dayItems[0].setDay(dayItemWidth, itemHeight, 1, 50, reward.loginsInRow);
        dayItems[1].setDay(dayItemWidth, itemHeight, 2, 60, reward.loginsInRow);
        dayItems[2].setDay(dayItemWidth, itemHeight, 3, 70, reward.loginsInRow);
        dayItems[3].setDay(dayItemWidth, itemHeight, 4, 80, reward.loginsInRow);
        dayItems[4].setDay(dayItemWidth, itemHeight, 5, 100, reward.loginsInRow);

        // today becomes loginsInRow-1 only when that falls in 0..4. For example, a streak of 3
        // gives index 2, while a streak of 0 or 7 leaves today at its initial 0.
        for(int i=0; i<5; i++){
            if(i == (reward.loginsInRow-1)){
                today = i;
                break;
            }
        }

        if(areAdsActive()) {
            adItem.initViews(dayItemWidth, itemHeight);
            // The label is the price followed by "x"; type 1 picks the coins icon and any other
            // type picks the tokens icon.
            adItem.setValues(adsPreferences.price + "x","OSVOJI", adsPreferences.type == 1 ?
                    R.drawable.coins_s : R.drawable.tokens_s);
            // The first callback sends GetAdMobVideoReward with the preference's type, price and
            // ad id, toasts the reward text, tracks an earned-reward action, decrements the
            // remaining videos and closes. The second only closes, and the last two disable and
            // re-enable the close button.
            adItem.prepareAds(parent,
                    adsPreferences,
                    r -> {
                       parent.getApp().getPlayerController().sendMessage(new GetAdMobVideoReward(adsPreferences.type,
                               adsPreferences.price, adsPreferences.adMobId));
                       parent.showToast(getRewardedText(parent, adsPreferences.type, adsPreferences.price), Toast.LENGTH_SHORT);
                       RewardedVideoLoader.trackAction(parent, "DialogDailyRewards", adsPreferences.type, adsPreferences.price, "dailyRewardsDialog", "rewarded_ad_video_earned_reward");
                       if(adsPreferences != null)
                           adsPreferences.decRemainingVideos();
                       this.close();
                    },
                    r -> this.close(),
                    r -> closeButton.setEnabled(false),
                    r -> closeButton.setEnabled(true)
                    );
            adItem.setVisibility(View.VISIBLE);
            adItemTitle.setVisibility(View.VISIBLE);
            // Records that the ad tile was shown, once for each dialog built with ads active.
            RewardedVideoLoader.trackAction(parent, "DialogDailyRewards", adsPreferences.type, adsPreferences.price, "dailyRewardsDialog", "ad_rewarded_video_item_shown");
            setSmallFooter();
        } else {
            // The no-ads path gets a plain close button instead of the small footer.
            addCenterButton(R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogDailyTokensVersion2.this.close();
                }
            });
        }
    }

    /**
     * Relies on today having been set in the constructor; it stays 0 when the streak is out of
     * range.
     */
    public void animateSelected(){
        dayItems[today].animateItem();
    }

    /**
     * Requires both a preference entry and its enabled flag.
     */
    private boolean areAdsActive() {
        return adsPreferences != null && adsPreferences.enabled;
    }

    /**
     * Type 1 selects the silver-tokens string and any other type the gold one, with price
     * formatted into it.
     */
    private static String getRewardedText(BaseActivity activity, int type, int price) {
        return activity.getResources().getString(type == 1 ?
                R.string.you_ve_been_rewarded_silver_tokens : R.string.you_ve_been_rewarded_gold_tokens, price);
    }
}
