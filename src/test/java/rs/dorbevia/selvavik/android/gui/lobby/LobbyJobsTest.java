package rs.dorbevia.selvavik.android.gui.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;

import rs.dorbevia.selvavik.android.AppDriver;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.communication.MessageListenerIF;
import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.lobby.league.LeagueListVersion2;
import rs.dorbevia.selvavik.android.util.HorizontalListView;
import rs.dorbevia.selvavik.android.util.ShareUtil;
import rs.dorbevia.selvavik.standin.LobbyJobs;
import rs.dorbevia.selvavik.standin.PlayerRecord;
import rs.dorbevia.selvavik.standin.StandInServer;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.credits.message.RedeemVoucherCode;
import rs.selvavik.player.achievements.message.ApplyAchievementReward;
import rs.selvavik.player.achievements.message.GetAchievementReward;
import rs.selvavik.player.friendgift.message.FriendGiftSeen;
import rs.selvavik.player.message.CancelRequest;
import rs.selvavik.player.message.ChallengeRequest;
import rs.selvavik.player.message.ChallengeResponse;
import rs.selvavik.player.message.DeleteAccountRequest;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.MakeFriend;
import rs.selvavik.player.message.NotifRead;
import rs.selvavik.player.message.PlayWithFriend;
import rs.selvavik.player.message.PlayerInfoBase;
import rs.selvavik.player.message.RangList;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.SignIn;
import rs.selvavik.player.stats.UserStats;

/**
 * The lobby's jobs against the stand-in server's LobbyJobs: friends and challenges, the league and
 * achievements rooms, statistics, settings, voucher, invite, and the messages the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyJobsTest {

    /** games.json's bot and lobby.json's other player, with their Facebook ids. */
    private static final long BOT = 7;
    private static final String BOT_FACEBOOK = "100000000000007";
    private static final long MILICA = 2001;
    private static final String MILICA_FACEBOOK = "100000000002001";

    @Rule
    public final AppDriver driver = new AppDriver();
    private LobbyJobs jobs;

    @Before
    public void setUp() throws Exception {
        jobs = LobbyJobs.of(driver.server);
    }

    // Friends and challenges (jobs 3, 4)

    @Test
    public void friendsBarShowsTheFriendsAndTheBotTakesAChallengeToAFriendMatch() throws Exception {
        facebookLobby(BOT_FACEBOOK, MILICA_FACEBOOK);
        HorizontalListView bar = driver.view(R.id.friends_list);
        driver.until("friends", () -> bar.getChildCount() == 2);
        assertEquals("Milica", text(bar.getChildAt(0), R.id.friend_name));
        assertEquals("Robot", text(bar.getChildAt(1), R.id.friend_name));

        bar.performItemClick(bar.getChildAt(1), 1, 1);
        driver.until("challenge tooltip", () -> driver.shown(R.id.challange_btn) != null);
        driver.shown(R.id.challange_btn).performClick();
        driver.until("friend match offered", () -> driver.shown(R.id.confirm_btn) != null && driver.shown(R.id.confirm_btn).isEnabled());
        assertEquals(BOT, driver.server.lastReceived(ChallengeRequest.class).opponentId);
        assertEquals(BOT, driver.server.lastReceived(PlayWithFriend.class).friendId);
        assertEquals("Robot", text(driver.shown(R.id.red_name)));

        driver.shown(R.id.confirm_btn).performClick();
        driver.until("friend match", () -> driver.front() instanceof GameActivity);
        assertEquals(GameSequenceStarted.FRIEND_GAME, controller().getGameSequenceStartedEvent().gameType);
    }

    @Test
    public void aChallengeToAFriendWhoHasNotAnsweredCanBeCancelled() throws Exception {
        facebookLobby(MILICA_FACEBOOK);
        HorizontalListView bar = driver.view(R.id.friends_list);
        driver.until("friends", () -> bar.getChildCount() == 1);
        bar.performItemClick(bar.getChildAt(0), 0, 0);
        driver.until("challenge tooltip", () -> driver.shown(R.id.challange_btn) != null);
        driver.shown(R.id.challange_btn).performClick();
        driver.run(1000);
        assertNotNull("unanswered challenge can be cancelled", driver.shown(R.id.cancel_challange_btn));
        driver.shown(R.id.cancel_challange_btn).performClick();
        driver.until("cancel request", () -> driver.server.lastReceived(CancelRequest.class) != null);
        assertEquals(MILICA, driver.server.lastReceived(CancelRequest.class).invitedPlayerId);
        driver.until("challenge again", () -> driver.shown(R.id.challange_btn) != null);
    }

    @Test
    public void acceptedChallengeOfAFriendOffersTheFriendMatch() throws Exception {
        facebookLobby(BOT_FACEBOOK);
        jobs.challenge(player(), BOT);
        driver.until("challenge dialog", () -> driver.shown(R.id.user_name) != null);
        assertEquals("Robot", text(driver.shown(R.id.user_name)));
        driver.shown(R.id.dialog_button_left).performClick();
        driver.until("friend match offered", () -> driver.shown(R.id.confirm_btn) != null && driver.shown(R.id.confirm_btn).isEnabled());
        ChallengeResponse response = driver.server.lastReceived(ChallengeResponse.class);
        assertEquals(BOT, response.challengerId);
        assertEquals(ChallengeResponse.Accept, response.response);
    }

    @Test
    public void declinedChallengeIsAnsweredAndACancelledOneIsDropped() throws Exception {
        facebookLobby(BOT_FACEBOOK);
        jobs.challenge(player(), BOT);
        driver.until("challenge dialog", () -> driver.shown(R.id.user_name) != null);
        driver.shown(R.id.dialog_button_right).performClick();
        driver.until("declined", () -> driver.server.lastReceived(ChallengeResponse.class) != null);
        assertEquals(ChallengeResponse.Decline, driver.server.lastReceived(ChallengeResponse.class).response);
        driver.until("dialog closed", () -> driver.shown(R.id.user_name) == null);

        jobs.challenge(player(), BOT);
        driver.until("second challenge", () -> driver.shown(R.id.user_name) != null);
        assertEquals(1, driver.app().getFriendsManager().getPendingInvitations().size());
        jobs.cancelChallenge(player(), BOT);
        driver.until("cancelled challenge dropped", () -> driver.app().getFriendsManager().getPendingInvitations().isEmpty());
        assertEquals(1, count(ChallengeResponse.class));
    }

    // League room (job 6)

    @Test
    public void leagueRoomShowsTheRangListAndTheFriendsWithTheirTooltips() throws Exception {
        facebookLobby(MILICA_FACEBOOK);
        driver.click(R.id.league_btn);
        LeagueListVersion2 league = driver.view(R.id.league_list);
        driver.until("league room", () -> league.isShown());
        RangList rangList = controller().getRangList();
        PlayerInfoBase first = rangList.list.get(0);
        assertEquals(first.name, text(league.getItem(0), R.id.player_name));
        assertEquals(String.valueOf(rangList.myPosition), text(league.getItem(6), R.id.player_position));
        assertEquals(controller().getPlayerInfo().name, text(league.getItem(6), R.id.player_name));

        league.getItem(0).performClick();
        driver.until("row tooltip", () -> driver.shown(R.id.rating_count) != null);
        assertEquals(String.valueOf(first.rankingPoints), text(driver.shown(R.id.rating_count)).trim());
        league.getItem(6).performClick();
        driver.until("own row tooltip", () -> driver.shown(R.id.total_score) != null);
        assertEquals(String.valueOf(controller().getPlayerInfo().rankListTotalPoints), text(driver.shown(R.id.total_score)));

        driver.click(R.id.league_friends_btn);
        LeagueListVersion2 friends = ((LobbyActivity) driver.front()).getLeagueView().findViewById(R.id.friends_list);
        driver.until("friends list", () -> "Milica Jovanović".equals(text(friends.getItem(0), R.id.player_name)));
    }

    @Test
    public void guestsGetTheNoRoomsTooltipInsteadOfTheRooms() throws Exception {
        guestLobby();
        driver.click(R.id.league_btn);
        driver.until("league tooltip", () -> driver.shown(R.id.guest_tooltip_content) != null);
        assertEquals(string(R.string.guest_no_league), text(driver.shown(R.id.tooltip_text)));
        assertFalse(driver.shows(R.id.league_list));
        driver.click(R.id.achievements_btn);
        driver.until("achievements tooltip", () -> string(R.string.guest_no_achievements).equals(text(driver.shown(R.id.tooltip_text))));
    }

    // Achievements room (job 7)

    @Test
    public void completedAchievementIsClaimedShownAndAppliedOnClose() throws Exception {
        facebookLobby();
        driver.click(R.id.achievements_btn);
        driver.until("achievements room", () -> driver.shows(R.id.game_season));
        assertEquals("III " + string(R.string.cycle), text(driver.view(R.id.game_season)));
        long gold = player().info.getGoldTokens();

        jobs.complete(player(), 300, 1);
        driver.until("reward dialog", () -> driver.shown(R.id.achievement_name) != null);
        GetAchievementReward get = driver.server.lastReceived(GetAchievementReward.class);
        assertEquals(300, get.achievementId);
        assertEquals(1, get.level);
        assertEquals("40", text(driver.shown(R.id.prize_middle_count)));
        assertNull(driver.server.lastReceived(ApplyAchievementReward.class));

        driver.shown(R.id.dialog_button_center).performClick();
        driver.until("reward applied", () -> gold().equals(String.valueOf(gold + 40)));
        assertEquals(1, driver.server.lastReceived(ApplyAchievementReward.class).level);
    }

    // Statistics (job 10)

    @Test
    public void statisticsShowThePlayersStatsPerGame() throws Exception {
        guestLobby();
        UserStats stat = new UserStats();
        stat.won = 3;
        stat.lose = 1;
        stat.kpi1_7 = 1;
        stat.kpi1_1 = 3;
        stat.kpi2_7 = 2;
        stat.kpi2_1 = 2;
        player().info.stat = stat;
        driver.server.sendToPlayer(player().id, player().info);
        driver.until("stats", () -> controller().getPlayerInfo().stat.won == 3);

        driver.click(R.id.statistics_btn);
        driver.until("statistics", () -> driver.shown(R.id.stat_dialog_total) != null);
        assertEquals("75%", text(driver.shown(R.id.stat_dialog_total)));
        assertEquals("10 i više slova: 25%", text(driver.shown(R.id.stat_dialog_f1)));
        driver.shown(R.id.stat_dialog_mojbroj).performClick();
        assertEquals("Moj broj", text(driver.shown(R.id.stat_dialog_pie_title)));
        assertEquals("tačan broj: 50%", text(driver.shown(R.id.stat_dialog_f1)));
    }

    // Settings (jobs 11, 13)

    @Test
    public void soundSwitchIsStoredAndApplied() throws Exception {
        guestLobby();
        openSettings();
        assertTrue(((android.widget.Switch) driver.shown(R.id.sound_btn)).isChecked());
        driver.shown(R.id.sound_btn).performClick();
        assertEquals(UserPreferences.SettingOff, driver.app().getUserPreferences().getSettingsEffects());
        assertFalse(driver.app().getSoundManager().isSoundEnabled());
        assertEquals(string(R.string.sounds_off), toast());
    }

    @Test
    public void accountDeletionShowsARefusalAndLogsOutOnSuccess() throws Exception {
        guestLobby();
        jobs.refuseNextDeletion();
        deleteAccount();
        driver.until("failure", () -> string(R.string.delete_account_unsuccess).equals(toast()));
        assertTrue(driver.front() instanceof LobbyActivity);

        deleteAccount();
        driver.until("login screen", () -> driver.front() instanceof LoadingActivity && driver.shows(R.id.third_login_btn), 30);
        assertEquals(string(R.string.delete_account_success), toast());
        assertEquals(2, count(DeleteAccountRequest.class));
    }

    // Redeem voucher (job 20)

    @Test
    public void knownVoucherAddsItsTokensAnUnknownIsRefusedAndAnEmptyIsNotSent() throws Exception {
        guestLobby();
        long gold = player().info.getGoldTokens();
        redeem("PROLECE25");
        driver.until("tokens added", () -> gold().equals(String.valueOf(gold + 25)));
        assertEquals(driver.front().getString(R.string.correct_status_code_voucher, 25), toast());

        redeem("ZIMA00");
        driver.until("refused", () -> string(R.string.wrong_status_code_voucher).equals(toast()));
        assertEquals(String.valueOf(gold + 25), gold());

        redeem("");
        driver.run(1000);
        assertEquals(2, count(RedeemVoucherCode.class));
    }

    // Invite a friend (job 21)

    @Test
    public void inviteSharesTheLinkAndATypedLinkMakesAFriend() throws Exception {
        facebookLobby();
        driver.click(R.id.friend_invite);
        driver.until("invite dialog", () -> driver.shown(R.id.dialog_button_send_link) != null);
        driver.shown(R.id.dialog_button_send_link).performClick();
        Intent share = shadowOf(driver.front()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        String prefix = "https://invite.example/linking.html#id";
        assertTrue(link, link.startsWith(prefix + player().id + "Q"));
        assertTrue(ShareUtil.isInvitationIdValid(link.substring(prefix.length())));

        driver.shown(R.id.dialog_button_enter_link).performClick();
        driver.until("link dialog", () -> driver.shown(R.id.friend_invite_link) != null);
        for (String id : new String[] {"QC115295", BOT + "QX1"}) {
            ((TextView) driver.shown(R.id.friend_invite_link)).setText(prefix + id);
            driver.shown(R.id.dialog_button_center).performClick();
            assertEquals(string(R.string.friend_invite_invalid_id), text(driver.shown(R.id.friend_invite_label)));
        }

        ((TextView) driver.shown(R.id.friend_invite_link)).setText(prefix + BOT + "QC115295");
        driver.shown(R.id.dialog_button_center).performClick();
        HorizontalListView bar = driver.view(R.id.friends_list);
        driver.until("new friend", () -> bar.getChildCount() == 1 && "Robot".equals(text(bar.getChildAt(0), R.id.friend_name)));
        assertEquals(1, count(MakeFriend.class));
        assertEquals(BOT, driver.server.lastReceived(MakeFriend.class).friendId);
    }

    // Server messages shown in the lobby (jobs 9, 19, 22, 24, 26, 27, 30)

    @Test
    public void weeklyLeagueResultShowsThePlaceAndTakesTheRewards() throws Exception {
        guestLobby();
        long gold = player().info.getGoldTokens();
        jobs.endWeek(player());
        signInAgain();
        driver.until("league result", () -> driver.shown(R.id.league_dialog_title) != null);
        int place = controller().getRangList().myPosition;
        assertEquals(driver.front().getString(R.string.you_won_place, place), text(driver.shown(R.id.league_dialog_title)));
        assertEquals("20", text(driver.shown(R.id.prize_middle_count)));

        driver.shown(R.id.dialog_button_center).performClick();
        driver.until("next league", () -> string(R.string.close).equals(text(driver.shown(R.id.dialog_button_center))));
        assertTrue(driver.server.lastReceived(RequestPlayerInfo.class) != null);
        MessageListenerIF listener = ReflectionHelpers.getField(ReflectionHelpers.getField(driver.front(), "activeDialog"), "listener");
        driver.shown(R.id.dialog_button_center).performClick();
        driver.until("closed", () -> driver.shown(R.id.league_dialog_title) == null);
        assertFalse("the closed dialog still hears the server", controller().isRegisteredListener(listener));
        assertEquals(String.valueOf(gold + 20), gold());
    }

    @Test
    public void dailyTokensShowTheDaysLoggedInInARow() throws Exception {
        driver.launch().guestToLobby();
        driver.until("daily tokens", () -> driver.shown(R.id.day_1) != null);
        assertTrue(driver.shown(R.id.day_1).findViewById(R.id.day_today).isShown());
        assertEquals(driver.front().getString(R.string.day, 2), text(driver.shown(R.id.day_2).findViewById(R.id.day_other)));
        driver.shown(R.id.close_btn).performClick();
        driver.until("closed", () -> driver.shown(R.id.day_1) == null);
    }

    @Test
    public void friendGiftIsShownAndSeenOnClose() throws Exception {
        guestLobby();
        long gold = player().info.getGoldTokens();
        jobs.gift(player(), MILICA);
        driver.until("gift", () -> driver.shown(R.id.dialog_friend_gift_sender) != null);
        assertEquals("Milica Jovanović", text(driver.shown(R.id.dialog_friend_gift_sender)));
        assertEquals("x 10", text(driver.shown(R.id.dialog_friend_gift_amount)));
        assertEquals(String.valueOf(gold + 10), gold());
        driver.shown(R.id.dialog_button_center).performClick();
        driver.until("seen", () -> driver.server.lastReceived(FriendGiftSeen.class) != null);
        assertEquals("gift-1", driver.server.lastReceived(FriendGiftSeen.class).transactionId);
    }

    @Test
    public void notificationIsShownAndReadOnOk() throws Exception {
        guestLobby();
        jobs.notification(player(), "Turnir", "Večeras u 20h turnir.");
        driver.until("notification", () -> driver.shown(R.id.dialog_info_text) != null);
        assertEquals("Večeras u 20h turnir.", text(driver.shown(R.id.dialog_info_text)));
        assertNull(driver.server.lastReceived(NotifRead.class));
        driver.shown(R.id.dialog_button_center).performClick();
        driver.until("read", () -> driver.server.lastReceived(NotifRead.class) != null);
        assertEquals(1, driver.server.lastReceived(NotifRead.class).notifId);
        assertTrue(driver.server.lastReceived(NotifRead.class).readMarker);
    }

    @Test
    public void discountOfferShowsTheStickerAndItsDialogWhoseBuySendsTheSms() throws Exception {
        guestLobby();
        assertFalse(driver.shows(R.id.discount_sticker));
        jobs.offerDiscount(player());
        driver.until("sticker", () -> driver.shows(R.id.discount_sticker));
        driver.click(R.id.discount_sticker);
        driver.until("discount dialog", () -> driver.shown(R.id.discount_percentage) != null);
        assertEquals("50%", text(driver.shown(R.id.discount_percentage)));
        assertEquals("150 x", text(driver.shown(R.id.discount_item_count)));

        driver.shown(R.id.discount_buy_btn).performClick();
        driver.until("payment waiting", () -> string(R.string.dialogs_text_payment_waiting).equals(text(driver.shown(R.id.dialog_info_text))));
        // lobby.json's discount: its number, and its keyword, the shortcode and its id
        ShadowSmsManager.TextMultipartParams sms = ((ShadowSmsManager) Shadow.extract(SmsManager.getDefault()))
                .getLastSentMultipartTextMessageParams();
        assertEquals("1310", sms.getDestinationAddress());
        assertEquals(List.of("SVP " + player().info.shortcode + ":4"), sms.getParts());
    }

    @Test
    public void birthdayIsGreetedWithTokensAtSignIn() throws Exception {
        guestLobby();
        long gold = player().info.getGoldTokens();
        player().info.setBirhtday(new Date());
        signInAgain();
        driver.until("birthday", () -> string(R.string.dialogs_text_birthday).equals(text(driver.shown(R.id.dialog_info_text))));
        driver.shown(R.id.dialog_button_center).performClick();
        driver.until("tokens", () -> gold().equals(String.valueOf(gold + 200)));
    }

    @Test
    public void logOffShowsTheKickOffDialog() throws Exception {
        guestLobby();
        jobs.logOff(player());
        driver.until("kick-off", () -> string(R.string.dialogs_text_login_kick_off).equals(text(driver.shown(R.id.dialog_info_text))));
    }

    /** Signs in as a guest and closes the daily tokens dialog the lobby opens with. */
    private void guestLobby() throws Exception {
        driver.launch().guestToLobby();
        closeDailyTokens();
    }

    /** Signs in with Facebook, whose friends have those ids, and closes the daily tokens dialog. */
    private void facebookLobby(String... friends) throws Exception {
        driver.launch().facebookToLobby(friends);
        closeDailyTokens();
    }

    /** The app starts again and signs in with the stored login, as a new session. */
    private void signInAgain() throws Exception {
        driver.server.endSession(StandInServer.accountKey(driver.server.lastReceived(SignIn.class)));
        driver.launch();
        driver.until("second sign-in", () -> count(SignIn.class) == 2, 30);
        driver.toLobby();
        closeDailyTokens();
    }

    private void closeDailyTokens() throws Exception {
        driver.until("daily tokens", () -> driver.shown(R.id.day_1) != null);
        driver.shown(R.id.close_btn).performClick();
        driver.until("daily tokens closed", () -> driver.shown(R.id.day_1) == null);
    }

    private void openSettings() throws Exception {
        driver.click(R.id.settings_btn);
        driver.until("settings", () -> driver.shown(R.id.sound_btn) != null);
    }

    /** Settings, delete account, and delete once its buttons are enabled (after 5 real seconds). */
    private void deleteAccount() throws Exception {
        openSettings();
        driver.shown(R.id.delete_account_btn).performClick();
        driver.until("delete enabled", () -> driver.shown(R.id.dialog_button_left) != null && driver.shown(R.id.dialog_button_left).isEnabled(), 60);
        driver.shown(R.id.dialog_button_left).performClick();
    }

    private void redeem(String code) throws Exception {
        driver.click(R.id.voucher_btn);
        driver.until("voucher dialog", () -> driver.shown(R.id.voucher_edit_text) != null);
        ((TextView) driver.shown(R.id.voucher_edit_text)).setText(code);
        driver.shown(R.id.dialog_button_center).performClick();
        driver.until("voucher dialog closed", () -> driver.shown(R.id.voucher_edit_text) == null);
    }

    private PlayerRecord player() {
        return driver.server.getPlayer(controller().getPlayerInfo().id);
    }

    private PlayerController controller() {
        return driver.app().getPlayerController();
    }

    private int count(Class<? extends PlayerAction> type) {
        return (int) driver.server.received().stream().filter(type::isInstance).count();
    }

    private String gold() {
        return text(driver.view(R.id.gold_coins_count));
    }

    private String string(int id) {
        return driver.front().getString(id);
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : text(ShadowToast.getLatestToast().getView().findViewById(R.id.toastText));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** The text of the view or, for a dialog button, of its label; null without a view. */
    private static String text(View view) {
        if (view == null) {
            return null;
        }
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(R.id.dialog_button_text);
        return text.getText().toString();
    }
}
