/*
 * Drives the whole app under Robolectric through the AppDriver rule, which launches it, signs in
 * as a guest and talks to an in-process server, then checks the lobby's shop, boosters, rewarded
 * videos, promotions, push notifications and analytics end to end. Each test first seeds server
 * data sections with data() or setSetting, then calls lobby() or launches the app, so the
 * configuration is in place when the app signs in. After that a test clicks views, waits with
 * driver.until for a condition, and asserts on what the server recorded through lastReceived or
 * received(). The helpers player(), controller() and gold() read three views of the same tokens:
 * the server's record, the app's controller and the lobby's label.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import rs.dorbevia.selvavik.android.AppDriver;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.analytics.InstallReferrer;
import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.android.notification.GcmIntentService;
import rs.dorbevia.selvavik.standin.PlayerRecord;
import rs.selvavik.communication.message.GcmRegistrationInfo;
import rs.selvavik.player.commercialsurvey.message.CommercialSurvey;
import rs.selvavik.player.commercialsurvey.message.CommercialSurveyCollection;
import rs.selvavik.player.commercialsurvey.message.UpdateCampaignStatus;
import rs.selvavik.player.message.AdPromotionBannerClick;
import rs.selvavik.player.message.AdShown;
import rs.selvavik.player.message.AndroidPayment;
import rs.selvavik.player.message.GetAdMobVideoReward;
import rs.selvavik.player.message.InterstitialShown;
import rs.selvavik.player.message.NotifRequest;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.RequestStorageUpdate;
import rs.selvavik.player.store.message.ActivateItem;
import rs.selvavik.player.store.message.BuyItem;

/**
 * The shop, boosters, free tokens room, promotions, push and analytics, run through the SDK
 * stand-ins and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAndAdsTest {

    /**
     * Rewarded-video configuration shared by both booster tests, written in the relaxed JSON that
     * Gson's JsonParser accepts, with unquoted keys and single quotes. Its adMobId is the value
     * assertBoosterVideoRewarded expects in the reward request.
     */
    private static final String BOOSTER_VIDEO = "{rewardedVideoPreferences: [{enabled: true, price: 1,"
            + " adMobId: 'booster-video', remainingVideos: 2, type: 2, position: 3}]}";

    /**
     * As a JUnit rule, a fresh driver wraps each test, and every helper below goes through it.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void shopListsStorePricesAndSendsOnlyACompletedPurchase() throws Exception {
        // Both store products leave numbers and prices empty, so the "€0.99" asserted below does
        // not come from this configuration; the shop has to take it from the billing client. The
        // SMS section supplies the number and keyword that the SMS intent at the end must carry.
        data("paymentConfiguration", "{appStorePayment: {keywords: [tokens_100, tokens_300], tokens: ['100', '300'],"
                + " numbers: ['', ''], prices: ['', ''], providerStart: 4},"
                + " smsPayment: {keywords: [SV100], tokens: ['100'], numbers: ['1310'], prices: ['99 RSD'], providerStart: 3}}");
        lobby();
        // Read before buying, so that the credited purchase can be checked as the starting amount
        // plus 100.
        long gold = player().info.getGoldTokens();
        driver.click(R.id.buy_tokens_btn);
        driver.until("shop", () -> driver.shown(R.id.items_list) != null);
        // item_5 is the first product row; its count label reads "100 x" for the tokens_100
        // product.
        View item = driver.view(R.id.item_5);
        assertEquals("100 x", text(item, R.id.discount_item_count));
        assertEquals("\u20ac0.99", text(item, R.id.discount_buy_btn));

        item.findViewById(R.id.discount_buy_btn).performClick();
        // Clicking buy only opens the billing flow. After a second of app time the server must
        // still have no AndroidPayment, which shows that nothing is sent for a purchase that has
        // not completed.
        driver.run(1000);
        assertNull(driver.server.lastReceived(AndroidPayment.class));

        BillingClient.completePurchase();
        // Waits for both the notification request and the credit, e.g. a guest holding 100 must
        // see "200" on the gold label; only then is the payment asserted to carry 100 tokens.
        driver.until("purchase consumed and credited", () -> driver.server.lastReceived(NotifRequest.class) != null
                && gold().equals(String.valueOf(gold + 100)));
        assertEquals(100, driver.server.lastReceived(AndroidPayment.class).tokens);

        // The SMS tab reuses item_5 for the SV100 entry. After the confirm dialog, the front
        // activity starts an intent whose data is "smsto:" plus the configured number and whose
        // body is the keyword, a space and the player's shortcode.
        driver.click(R.id.sms_btn);
        driver.view(R.id.item_5).findViewById(R.id.discount_buy_btn).performClick();
        driver.click(R.id.confirm_button_ok);
        Intent sms = shadowOf(driver.front()).getNextStartedActivity();
        assertEquals("smsto:1310", sms.getDataString());
        assertEquals("SV100 " + player().info.shortcode, sms.getStringExtra("sms_body"));
    }

    @Test
    public void boosterIsBoughtWithTokensAndTooFewOpenTheShop() throws Exception {
        lobby();
        // Ten gold tokens are too few for a booster, so buying opens the shop and no BuyItem
        // reaches the server; the back press closes that shop again.
        credit(10, 20);
        openBoosterDialog();
        driver.shown(R.id.booster_buy_item).findViewById(R.id.discount_buy_btn).performClick();
        driver.until("shop", () -> driver.shown(R.id.items_list) != null);
        assertNull(driver.server.lastReceived(BuyItem.class));
        driver.front().onBackPressed();

        // With 100 gold the purchase goes through. The label then drops to "60", so 40 is charged,
        // and the condition also waits for boost 2.0 and for booster buying to become unavailable.
        credit(100, 60);
        openBoosterDialog();
        driver.shown(R.id.booster_buy_item).findViewById(R.id.discount_buy_btn).performClick();
        driver.until("booster in use", () -> !controller().isBoosterBuyingAvailable()
                && controller().getPlayerInfo().getBoost() == 2.0 && gold().equals("60"));
        assertTrue(driver.server.lastReceived(BuyItem.class).activateNow);
    }

    @Test
    public void freeBoosterPlaysARewardedVideoAndActivatesIt() throws Exception {
        data("adsPreferences", BOOSTER_VIDEO);
        lobby();
        // The booster sticker is enabled only because BOOSTER_VIDEO was seeded before launch.
        assertTrue(driver.view(R.id.rewarded_ad_sticker_booster).isEnabled());
        driver.click(R.id.rewarded_ad_sticker_booster);
        driver.until("booster offer", () -> driver.shown(R.id.dialog_btn) != null);
        driver.shown(R.id.dialog_btn).performClick();
        driver.until("booster activated", () -> controller().getPlayerInfo().getBoost() == 2.0);
        assertBoosterVideoRewarded();
    }

    @Test
    public void boosterDialogAdItemPlaysARewardedVideo() throws Exception {
        data("adsPreferences", BOOSTER_VIDEO);
        lobby();
        openBoosterDialog();
        driver.shown(R.id.booster_ad_item).findViewById(R.id.discount_buy_btn).performClick();
        driver.until("booster in use", () -> !controller().isBoosterBuyingAvailable()
                && controller().getPlayerInfo().getBoost() == 2.0);
        assertBoosterVideoRewarded();
        // The dialog path must also ask the server for a storage update. received() is scanned for
        // it because the test only needs one to exist, not the last one.
        assertTrue(driver.server.received().stream().anyMatch(action -> action instanceof RequestStorageUpdate));
    }

    @Test
    public void freeTokensRoomVideoEarnsTokensAndASurveySendsItsStatus() throws Exception {
        data("adsPreferences", "{rewardedVideoPreferences: [{enabled: true, price: 5, adMobId: 'tokens-video',"
                + " remainingVideos: 1, type: 0, position: 2}]}");
        lobby();
        // Campaign id 7 is the value the UpdateCampaignStatus sent later must carry.
        CommercialSurvey survey = new CommercialSurvey(7, 20, "https://survey.example/7", 5, "", 0, false);
        // Pushed from the server after sign-in; waiting until the controller holds the survey
        // ensures the free tokens room will list it.
        driver.server.sendToPlayer(player().accountKey, new CommercialSurveyCollection(new ArrayList<>(Collections.singletonList(survey))));
        driver.until("survey", () -> !controller().getCommercialSurveys().isEmpty());

        driver.click(R.id.rewarded_ad_sticker_tokens);
        driver.until("free tokens room", () -> driver.shown(R.id.free_tokens_items) != null);
        ((ViewGroup) driver.shown(R.id.free_tokens_items)).getChildAt(0).findViewById(R.id.discount_buy_btn).performClick();
        // Child 0 is the video worth 5, so a guest's 100 gold tokens become "105"; the reward
        // request must name the configured adMobId.
        driver.until("tokens earned", () -> gold().equals("105"));
        assertEquals("tokens-video", driver.server.lastReceived(GetAdMobVideoReward.class).adMobId);

        // The room closes itself after a reward, so it is opened again to reach child 1, the
        // survey.
        driver.until("room closed", () -> driver.shown(R.id.free_tokens_items) == null);
        driver.click(R.id.rewarded_ad_sticker_tokens);
        driver.until("free tokens room", () -> driver.shown(R.id.free_tokens_items) != null);
        ((ViewGroup) driver.shown(R.id.free_tokens_items)).getChildAt(1).findViewById(R.id.discount_buy_btn).performClick();
        // Accepting the survey in its dialog must send campaign 7's status as SURVEY_ACCEPTED.
        driver.until("survey dialog", () -> driver.shown(R.id.dialog_button_center) != null);
        driver.shown(R.id.dialog_button_center).performClick();
        driver.until("campaign status", () -> driver.server.lastReceived(UpdateCampaignStatus.class) != null);
        UpdateCampaignStatus status = driver.server.lastReceived(UpdateCampaignStatus.class);
        assertEquals(7, status.campaignId);
        assertEquals(UpdateCampaignStatus.SURVEY_ACCEPTED, status.status);
    }

    @Test
    public void spotsShowTheConfiguredPromotions() throws Exception {
        // One interstitial for spot placement 3; the server must later record InterstitialShown
        // with placement 3.
        data("adsPreferences", "{interstitialPreferences: [{frequency: 1, spotPlacement: 3, adMobId: 'lobby-interstitial',"
                + " enabled: true, dialogInfoFrequency: 0}]}");
        data("spotConfiguration", "{spotItems: [{spotId: 3, promotion: 3, priority: 1}, {spotId: 1, promotion: 4, priority: 1},"
                + " {spotId: 6, promotion: 6, priority: 1}]}");
        data("promotionAdsPreferences", "{isActive: true, imgUrlLobby: 'http://127.0.0.1:9/banner.png',"
                + " linkUrlLobby: '/lobby/buy_tokens_dialog', imagePromotions: [{imageId: 12,"
                + " imageUrl: 'http://127.0.0.1:9/promotion.png', needsToShow: true, imageTitleText: 'Promotion'}]}");
        // Written to the app's preferences before launch, so the app starts with two recorded
        // wins; the same object is read later for hasRatedYet.
        UserPreferences preferences = new UserPreferences(RuntimeEnvironment.getApplication());
        preferences.setWin();
        preferences.setWin();
        driver.launch().guestToLobby();
        driver.until("interstitial", () -> driver.server.lastReceived(InterstitialShown.class) != null);
        assertEquals(3, driver.server.lastReceived(InterstitialShown.class).placement);
        assertTrue(driver.shows(R.id.banner_container));

        // The daily tokens dialog is closed here by hand, because this test launches directly
        // instead of calling lobby(). Only after that is the image promotion with imageId 12
        // reported through AdShown.
        driver.until("daily tokens", () -> driver.shown(R.id.close_btn) != null);
        driver.shown(R.id.close_btn).performClick();
        driver.until("image promotion", () -> driver.server.lastReceived(AdShown.class) != null);
        assertEquals(12, driver.server.lastReceived(AdShown.class).adId);
        driver.run(1000);

        driver.click(R.id.start_game_btn);
        driver.until("rate game", () -> driver.shown(R.id.dialog_rate_text) != null);
        // The left button of the rate dialog must open the app's store page and record in
        // preferences that the player has rated.
        driver.shown(R.id.dialog_button_left).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=rs.dorbevia.selvavik.android",
                shadowOf(driver.front()).getNextStartedActivity().getDataString());
        assertTrue(preferences.hasRatedYet());

        // The lobby banner from promotionAdsPreferences must report its click to the server.
        driver.view(R.id.banner_container).performClick();
        driver.until("banner click", () -> driver.server.lastReceived(AdPromotionBannerClick.class) != null);
    }

    @Test
    public void pushTokenIsRegisteredAndAPushPostsANotificationUnlessThePermissionIsDenied() throws Exception {
        data("spotConfiguration", "{spotItems: [{spotId: 3, promotion: 9, priority: 1}]}");
        driver.launch().guestToLobby();
        // At lobby entry the front activity must request exactly the notification permission.
        driver.until("permission request", () -> shadowOf(driver.front()).getLastRequestedPermission() != null);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(driver.front()).getLastRequestedPermission().requestedPermissions);
        driver.until("push token", () -> driver.server.lastReceived(GcmRegistrationInfo.class) != null);
        // The push token the app registers with the server must be the one FirebaseInstanceId
        // supplies.
        assertEquals(FirebaseInstanceId.STAND_IN_TOKEN, driver.server.lastReceived(GcmRegistrationInfo.class).regId);

        NotificationManager notifications = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The push type becomes the notification id, so type 3 is looked up as notification 3,
        // with the message as its text and a content intent that starts LoadingActivity.
        push("Your turn", 3);
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("Your turn", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(LoadingActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Android refuses a mutability-less PendingIntent for targetSdk 31 and up; Robolectric does not check
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        // A denied result for the notification permission goes straight to the front activity;
        // after it, a push of type 4 must post nothing under id 4.
        driver.front().onRequestPermissionsResult(1001, new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_DENIED});
        push("Your turn again", 4);
        assertNull(shadowOf(notifications).getNotification(4));
    }

    @Test
    public void referrerIsStoredAndTrackedOnceAndTrackingFollowsTheConsent() throws Exception {
        // as on a fresh install
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(driver.app());
        // Collection is enabled, and the event lists and user properties are emptied, so the
        // counts below see only this test's events.
        firebase.setAnalyticsCollectionEnabled(true);
        firebase.events.clear();
        firebase.userProperties.clear();
        AppEventsLogger.EVENTS.clear();
        // Consent and the gdpr_rs setting are set before launch, so tracking starts enabled.
        driver.app().getUserPreferences().setConsent(UserPreferences.ConsentAutoObtained);
        driver.server.setSetting("gdpr_rs", "multiple");
        lobby();
        // The referrer is read at launch and stored as source and medium in preferences, and as
        // the "source" user property.
        assertEquals("google-play", driver.app().getUserPreferences().getUtmSource());
        assertEquals("organic", driver.app().getUserPreferences().getUtmMedium());
        assertEquals("google-play", firebase.userProperties.get("source"));
        // A second referrer fetch must not log "installation" again; its frequency stays 1.
        new InstallReferrer().fetchInstallReferrer(driver.app());
        driver.run(500);
        assertEquals(1, Collections.frequency(firebase.events, "installation"));

        driver.click(R.id.buy_tokens_btn);
        // While consent holds, opening the shop is logged to both the Facebook and the Firebase
        // loggers.
        assertTrue(AppEventsLogger.EVENTS.contains("buy_tokens_for_future"));
        assertTrue(firebase.events.contains("buy_tokens_for_future"));
        driver.front().onBackPressed();

        driver.click(R.id.settings_btn);
        driver.until("settings", () -> driver.shown(R.id.modify_consent_btn) != null);
        // Turns off gameplay analysis in the consent screen, then leaves settings with two back
        // presses. The event lists are emptied again, so the same click must now log nothing to
        // either logger.
        driver.shown(R.id.modify_consent_btn).performClick();
        driver.until("consent", () -> driver.shown(R.id.gameplay_analysis_btn) != null);
        driver.shown(R.id.gameplay_analysis_btn).performClick();
        driver.front().onBackPressed();
        driver.run(1000);
        driver.front().onBackPressed();
        AppEventsLogger.EVENTS.clear();
        firebase.events.clear();
        driver.click(R.id.buy_tokens_btn);
        assertFalse(AppEventsLogger.EVENTS.contains("buy_tokens_for_future"));
        assertFalse(firebase.events.contains("buy_tokens_for_future"));
    }

    /**
     * Signs in as a guest and closes the daily tokens dialog the lobby opens with.
     */
    private void lobby() throws Exception {
        driver.launch().guestToLobby();
        driver.until("daily tokens", () -> driver.shown(R.id.close_btn) != null);
        driver.shown(R.id.close_btn).performClick();
        // Advances the app by a second, so the dialog's closing work is done before a test clicks
        // in the lobby.
        driver.run(1000);
    }

    private void openBoosterDialog() throws Exception {
        driver.click(R.id.buy_booster_btn);
        driver.until("booster dialog", () -> driver.shown(R.id.booster_buy_item) != null);
    }

    private void assertBoosterVideoRewarded() {
        GetAdMobVideoReward reward = driver.server.lastReceived(GetAdMobVideoReward.class);
        assertEquals("booster-video", reward.adMobId);
        // Besides the reward, the booster must be activated with group 101000, and the player info
        // requested again.
        assertEquals(101000, driver.server.lastReceived(ActivateItem.class).groupId);
        assertTrue(driver.server.lastReceived(RequestPlayerInfo.class) != null);
    }

    /**
     * Sets the player's tokens on the server and sends its PlayerInfo.
     */
    private void credit(long gold, int silver) throws Exception {
        PlayerRecord player = player();
        player.info.setCredits(gold, silver);
        driver.server.sendToPlayer(player.accountKey, player.info);
        // Waits until the lobby label shows the new gold, so the app has applied the PlayerInfo
        // before the next step.
        driver.until("tokens", () -> gold().equals(String.valueOf(gold)));
    }

    /**
     * A push as the cloud messaging broadcast brings it, handled by the service it starts.
     */
    private void push(String message, int type) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", message).putExtra("type", String.valueOf(type)));
        // Idling the main looper delivers the broadcast, whose receiver starts GcmIntentService.
        // Robolectric only records started services, so the service is built from that recorded
        // intent and its handleIntent is run here synchronously.
        shadowOf(getMainLooper()).idle();
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
    }

    private void data(String section, String json) {
        // JsonObject.add replaces a section of the same name, so a test's value overrides any
        // default the server had.
        driver.server.getData().add(section, JsonParser.parseString(json));
    }

    /**
     * The server's record of the player the app signed in (found by id: an app of an earlier test
     * may sign in too).
     */
    private PlayerRecord player() {
        return driver.server.getPlayer(controller().getPlayerInfo().id);
    }

    private PlayerController controller() {
        return driver.app().getPlayerController();
    }

    private String gold() {
        // Returns the label's text, so tokens are compared as strings such as "60".
        return ((TextView) driver.view(R.id.gold_coins_count)).getText().toString();
    }

    /**
     * The text of the view or, for a dialog button, of its label.
     */
    private static String text(View parent, int id) {
        View view = parent.findViewById(id);
        // Dialog buttons are not TextViews themselves; their label is the nested
        // dialog_button_text, e.g. the discount_buy_btn of item_5 yields "€0.99".
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(R.id.dialog_button_text);
        return text.getText().toString();
    }
}
