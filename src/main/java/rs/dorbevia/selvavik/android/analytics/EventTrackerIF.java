/*
 * Defines the contract that every tracking back end implements, together with the event names that
 * callers pass to trackAction. The constants are plain strings. The Facebook and Firebase trackers
 * log the string value, not the constant name, as the event name. CompositeEventTracker implements
 * the same interface, so callers address one object whether it wraps one tracker or several.
 */
package rs.dorbevia.selvavik.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface EventTrackerIF {

    /**
     * Fields declared in an interface are implicitly public static final, so implementing classes
     * can use them without qualification.
     */
    String GdprSingleDialogShown = "gdpr_s_dialog_shown";
    String GdprSingleAcceptAll = "gdpr_s_accept_all";

    String GdprMultipleDialogShown = "gdpr_m_dialog_shown";
    String GdprMultipleAcceptSelection = "gdpr_m_accept_selection";
    String GdprMultipleAcceptAll = "gdpr_m_accept_all";

    String GdprEditDialogShown = "gdpr_edit_dialog_shown";

    String GoogleCMPFormShown = "g_cmp_form_shown";
    String GoogleCMPNoAds = "g_cmp_no_ads";
    String GoogleCMPAdsAllowed = "g_cmp_ads_allowed";

    String ConnectionBrake = "connection_brake";
    String ConnectionResume = "connection_resume";
    String FacebookShare = "facebook_share";
    String NotificationDenied = "notification_denied";
    String AppShare = "app_share";

    String FriendInvite = "friend_invite";
    String AccountReactivated = "account_reactivated";

    String PurchaseGoogleWidgetOpened = "purchase_google_widget_opened";
    /**
     * Unlike their constant names, these values carry no "google" part; PurchaseGoogleCanceled,
     * for example, logs "purchase_canceled".
     */
    String PurchaseGoogleCanceled = "purchase_canceled";
    String PurchaseGoogleFailed = "purchase_failed";
    String PurchaseGoogleSuccessful = "purchase_successful";
    String PurchaseGoogleConsumed = "purchase_consumed";
    String PurchaseGoogleIlegalStateException = "purchase_illegal_state_exception";

    String RewardedAdVideoLoaded = "rewarded_ad_video_loaded";
    String RewardedAdVideoFailedToLoad = "rewarded_ad_video_failed_to_load";
    String RewardedAdVideoBtnShown = "rewarded_ad_video_btn_shown";
    String RewardedAdVideoEarnedReward = "rewarded_ad_video_earned_reward";
    String RewardedAdVideoDialogReject = "rewarded_ad_video_dialog_reject";
    String RewardedAdVideoDialogAccept = "rewarded_ad_video_dialog_accept";

    /**
     * The value puts "ad" first ("ad_rewarded_video_item_shown"), so searching logged data by the
     * constant name's word order will miss it.
     */
    String RewardedVideoItemOfferShown = "ad_rewarded_video_item_shown";


    String NoTokensPlayGameClicked = "notokens_play_game_clicked";
    String PlayGameClicked = "play_game_clicked";

    String GameStarted = "game_started";
    String GameFinished = "game_finished";

    String TournamentWizardOpened = "tournament_wizard_opened";
    /**
     * This value and the next use "click" while the constant names say Clicked.
     */
    String TournamentAdClicked = "tournament_ad_click";
    String AchievementAdClicked = "achievement_ad_click";
    String TournamentStartButtonClicked = "tournament_start_clicked";
    String TournamentSMSSendClicked = "tournament_sms_send_clicked";
    String TournamentStarted = "tournament_started";
    String TournamentRoomOpened = "tournament_room_opened";
    String AchievementRoomOpened = "achievement_room_opened";

    String UserPressedLogout = "user_pressed_logout";

    String PromotionAdBannerShownPuzzle = "promotion_ad_banner_shown_puzzle";
    String PromotionAdBannerShownLobby = "promotion_ad_banner_shown_lobby";
    String PromotionAdBannerShownQuiz = "promotion_ad_banner_shown_quiz";
    /**
     * The value ends in the short form "_ass", not the constant's last word.
     */
    String PromotionAdBannerShownAssociation = "promotion_ad_banner_shown_ass";

    String PromotionAdBannerClickLobby = "promotion_ad_banner_click_lobby";

    String PromotionAdImageShown = "promotion_ad_image_shown";
    String PromotionAdImageClick = "promotion_ad_image_click";
    String PromotionAdImageShownDimensionsError = "promotion_ad_image_dimen_err";

    String PromotionAdRewardedVideoStartClick = "promotion_ad_video_start_click";
    String PromotionAdRewardedVideoFinished = "promotion_ad_video_finished";
    String PromotionAdRewardedVideoDialogShown = "promotion_ad_video_dialog_shown";

    String BannerShow = "banner_show";
    String BannerBottomShown = "banner_bottom_shown";
    String BannerClick = "banner_click";
    String BannerBottomClick = "banner_bottom_click";

    String DiscountShown = "discount_shown";
    String DiscountDlgOpened = "discount_dlg_opened";
    String DiscountBuy = "discount_buy";

    String SurveyDialogShown = "survey_dialog_shown";

    /**
     * The value ends in "close", not "closed".
     */
    String BuyBoosterClosed = "buy_booster_close";
    String BuyBoosterDlgOpened = "buy_booster_dlg_opened";
    String BuyBoosterConfirmed = "buy_booster_confirmed";

    String PurchaseBuyDialogOpened = "purchase_buy_dialog_opened";

    String BuyTokensForFuture = "buy_tokens_for_future";
    String BuyTokensNeedNow = "buy_tokens_need_now";

    String PlayerRating = "player_rating";

    String InterstitialNotReady = "interstitial_not_ready";
    String InterstitialFailedToLoad = "interstitial_failed_to_load";
    String InterstitialRequested = "interstitial_requested";
    String InterstitialSuccessfullyLoaded = "interstitial_successfully_loaded";

    String SpotItemShown = "spot_item_shown";

    String AppRestartDimensionsNotCalculated = "app_restart_dimension_not_calculated";

    String NotificationAllowed = "notification_allowed";
    String NotificationDialogShown = "notification_dialog_shown";

    /**
     * Logs a named event with caller-supplied parameters; the Facebook and Firebase trackers pass
     * the bundle through unchanged.
     */
    void trackAction(String eventName, Bundle params);

    /**
     * Logs a named event with no caller parameters; the Facebook and Firebase trackers add the
     * name itself under the "value" key.
     */
    void trackAction(String eventName);

    /**
     * Called with the activity being shown. Firebase records the activity's class name as the
     * current screen, and Facebook sets its user ID from the current player.
     */
    void startActivity(Activity activity);

    /**
     * Receives a campaign source taken from an install referrer. Each implementation chooses where
     * to keep it, for example a Firebase user property or the local referral preference.
     */
    void trackInstallSource(Context context, String source);

    /**
     * Together with enableTracker, switches reporting off and on. How this is done depends on the
     * implementation, ranging from a local flag to the SDK's own collection setting.
     */
    void disableTracker();

    void enableTracker();

    /**
     * Sets a user-level property rather than logging an event.
     */
    void trackProperty(String property, String value);

    /**
     * The trackers shown here, other than the composite, leave this method empty.
     */
    void trackTokenPurchase(String sku, float amount, int tokenCount, String currencyCode, String jsonToken);
}
