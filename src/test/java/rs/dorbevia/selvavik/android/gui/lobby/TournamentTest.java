/*
 * Tests the tournament from the lobby against the server's "tournament" data section, which setUp
 * and each test change before the app launches: join time, start delay, bot game time, free offers
 * and offer timeout. One test also changes Match's static timing fields, and tearDown restores
 * them because statics outlive a test. Each test reaches the lobby through lobby() or
 * newPlayerLobby(), opens the wizard or starts matching, and waits for views with driver.until. A
 * recursive find over the shown view tree backs both shownText and the automated association game
 * in passAssociation.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rs.dorbevia.selvavik.android.AppDriver;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.dorbevia.selvavik.standin.Match;
import rs.dorbevia.selvavik.standin.PlayerRecord;
import rs.selvavik.player.message.NotifRead;
import rs.selvavik.player.message.PaymentGatewayForTournament;
import rs.selvavik.player.message.PlayNowRandom;
import rs.selvavik.player.message.TournamentTokensPaymentRequest;
import rs.selvavik.player.tournament.message.AcceptFreeTournamentOffer;
import rs.selvavik.player.tournament.message.DeclineFreeTournamentOffer;
import rs.selvavik.player.tournament.message.PlayTournamentGame;
import rs.selvavik.player.tournament.message.RequestTournament;
import rs.selvavik.player.tournament.message.RequestTournamentInfo;

/**
 * The tournament: its button, the wizard's payment, a tournament game and the free offer during
 * matching, against the stand-in server's tournament of the player and its bots.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

    /**
     * Captured when JUnit creates the instance, before any test changes these statics, so tearDown
     * can put them back.
     */
    private final int botTime = Match.botTime;
    private final int finishTime = Match.finishTime;
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // tournament() returns the server's live JsonObject, so these properties change what the
        // server uses from the next request on.
        tournament().addProperty("joinTime", 300);
        tournament().addProperty("startsInSec", 1);
    }

    @After
    public void tearDown() throws Exception {
        // Resets firstGame to 0 and restores both timings, so a later test in the same JVM sees
        // the original values.
        Match.firstGame = 0;
        Match.botTime = botTime;
        Match.finishTime = finishTime;
    }

    /**
     * Native graphics give views real measured bounds, which assertNoneCovers and Rect.intersects
     * need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buttonShowsWhenOfferedAndOpensTheWizardOrTheUnavailableDialog() throws Exception {
        driver.server.getData().getAsJsonObject("paymentGatewayForTournament").addProperty("provider", 0);
        lobby();
        // The tournament button stays hidden until the server sends PaymentGatewayForTournament;
        // after it appears, none of the listed lobby controls may overlap another.
        assertFalse(driver.shows(R.id.start_tournament_btn));
        driver.server.sendToPlayer(player().accountKey, new PaymentGatewayForTournament("", "", "40", 3));
        driver.until("tournament button", () -> driver.shows(R.id.start_tournament_btn));
        driver.assertNoneCovers(R.id.start_game_btn, R.id.start_tournament_btn, R.id.league_btn, R.id.achievements_btn,
                R.id.settings_container, R.id.statistics_btn, R.id.voucher_btn, R.id.rewarded_ad_sticker_tokens,
                R.id.rewarded_ad_sticker_booster, R.id.discount_sticker, R.id.fb_sticker_free_tokens, R.id.login_facebook_btn);

        driver.click(R.id.start_tournament_btn);
        driver.until("wizard", () -> driver.shows(R.id.tournament_intro_holder));
        // Opening the wizard asks the server for tournament info; decline closes it again.
        assertNotNull(driver.server.lastReceived(RequestTournamentInfo.class));
        driver.click(R.id.decline_button);

        // With info of status 0, the same button shows the server's message in a dialog instead of
        // the wizard, and the dialog title must not overlap its close button.
        driver.server.getData().add("tournamentInfo", JsonParser.parseString("{status: 0, message: 'Sledeći turnir u 20h'}"));
        driver.click(R.id.start_tournament_btn);
        driver.until("unavailable dialog", () -> shownText("Sledeći turnir u 20h"));
        assertFalse(Rect.intersects(AppDriver.bounds(driver.shown(R.id.dialog_title)), AppDriver.bounds(driver.shown(R.id.close_btn))));
        assertFalse(driver.shows(R.id.tournament_intro_holder));
    }

    @Test
    public void firstTimeWizardPlaysItsIntroAndItsStartPays() throws Exception {
        // Without setTournamentWizardSeenEnough the wizard plays its intro, so the wait allows the
        // longer limit of 60 until all its buttons show.
        newPlayerLobby();
        driver.click(R.id.start_tournament_btn);
        driver.until("intro", () -> driver.shows(R.id.tournament_intro_holder) && driver.shows(R.id.start_tournament_button_gold_tokens)
                && driver.shows(R.id.decline_button) && driver.shows(R.id.tournament_more_info), 60);
        driver.click(R.id.start_tournament_button_gold_tokens);
        driver.until("ready to play", () -> driver.shows(R.id.play_tournament_btn));
        assertNotNull(driver.server.lastReceived(TournamentTokensPaymentRequest.class));
        // Paying for the tournament takes 40 of the guest's 100 gold tokens, leaving 60 on the
        // server.
        assertEquals(60, player().info.getGoldTokens());
    }

    @Test
    public void wizardPaysFromTheTokensOnlyWhenThereAreEnough() throws Exception {
        lobby();
        // 30 is below the 40 charged, so the wizard shows the out-of-tokens text formatted with 40
        // and sends no payment request. The back press closes that dialog and decline closes the
        // wizard.
        credit(30);
        openWizard();
        driver.click(R.id.start_tournament_button_gold_tokens);
        driver.until("out of tokens", () -> shownText(driver.front().getString(R.string.out_of_tokens_tournament, 40)));
        assertNull(driver.server.lastReceived(TournamentTokensPaymentRequest.class));
        driver.front().onBackPressed();
        driver.click(R.id.decline_button);

        // With 100 the payment goes through: 60 remain on the server and on the label, the
        // tournament count becomes 1, and a NotifRead is sent.
        credit(100);
        openWizard();
        driver.click(R.id.start_tournament_button_gold_tokens);
        driver.until("ready to play", () -> driver.shows(R.id.play_tournament_btn));
        assertFalse(driver.shows(R.id.tournament_intro_holder));
        assertEquals(60, player().info.getGoldTokens());
        assertEquals(1, player().info.tournamentsCount);
        assertEquals("60", ((TextView) driver.view(R.id.gold_coins_count)).getText().toString());
        assertNotNull(driver.server.lastReceived(NotifRead.class));
    }

    @Test
    public void failedPaymentShowsItsDialogAndClosesTheWizard() throws Exception {
        lobby();
        openWizard();
        // spent elsewhere: the app still counts 100
        player().info.setCredits(10, player().info.getSilverTokens());
        driver.click(R.id.start_tournament_button_gold_tokens);
        // The dialog text comes from the server's tournament data, so the test reads the expected
        // string from there.
        String failed = tournament().get("paymentFailed").getAsString();
        driver.until("payment failed", () -> shownText(failed));
        driver.click(R.id.dialog_button_center);
        driver.run(500);
        assertFalse(((LobbyActivity) driver.front()).isTournamentWizardOpen());
        assertFalse(driver.shows(R.id.tournament_intro_holder));
        // The failed payment changes nothing on the server: 10 tokens remain, no tournament is
        // counted, and the wizard is closed.
        assertEquals(10, player().info.getGoldTokens());
        assertEquals(0, player().info.tournamentsCount);
        assertNotNull(driver.server.lastReceived(NotifRead.class));
    }

    @Test
    public void aLostTournamentGameEndsOnItsResultTheBracketAndTheFinishedDialogOnce() throws Exception {
        tournament().addProperty("botGameTime", 3000);
        Match.firstGame = 5;
        Match.botTime = 200;
        Match.finishTime = 300;
        lobby();
        // A count of 1 makes the wizard open on its play button instead of the payment step, as
        // asserted below.
        player().info.tournamentsCount = 1;
        driver.server.sendToPlayer(player().accountKey, player().info);
        openWizard();
        assertTrue(driver.shows(R.id.play_tournament_btn));

        driver.click(R.id.play_tournament_btn);
        driver.until("players ring", () -> driver.shows(R.id.tournament_matching));
        assertNotNull(driver.server.lastReceived(PlayTournamentGame.class));
        driver.until("bracket", () -> driver.shows(R.id.tournament_content));
        driver.until("tournament game", () -> driver.front() instanceof GameActivity);
        assertTrue(((GameActivity) driver.front()).isTournamentGame());
        // The game must run as a tournament game, and the game sequence must have started with
        // game type 3.
        assertEquals(3, driver.app().getPlayerController().getGameSequenceStartedEvent().gameType);

        passAssociation();
        driver.until("lost", () -> text(driver.front().getWindow().getDecorView(), R.id.result_text)
                .equals(driver.front().getString(R.string.result_lost_text)));
        driver.until("back in the lobby", () -> driver.front() instanceof LobbyActivity, 30);
        driver.until("bracket", () -> driver.shows(R.id.tournament_content));
        assertNotNull(driver.server.lastReceived(RequestTournament.class));
        // The player's match is the top-left quarter-final, which must show the finished status
        // and the player's short name on the blue side.
        View mine = driver.view(R.id.tournament_match_q_final_top_left);
        driver.until("my game finished", () -> text(mine, R.id.tournament_match_status)
                .equals(driver.front().getString(R.string.tournament_game_status_finished)));
        assertEquals(player().info.nameShort, text(mine, R.id.tournament_match_blue_name));

        String finished = driver.front().getString(R.string.tournament_finished_text);
        driver.until("finished dialog", () -> shownText(finished));
        driver.click(R.id.dialog_button_center);
        // the semi-finals and the final between the bots, played in the server's time
        long end = System.currentTimeMillis() + 2 * (1000 + 3000);
        while (System.currentTimeMillis() < end) {
            driver.run(100);
        }
        assertFalse(shownText(finished));
        assertFalse(((LobbyActivity) driver.front()).isTournamentOpen());

        // a new tournament, which no bot joins: its matching shows while it fills
        tournament().addProperty("joinTime", 1000000);
        openWizard();
        driver.click(R.id.start_tournament_button_gold_tokens);
        driver.until("ready to play", () -> driver.shows(R.id.play_tournament_btn));
        driver.click(R.id.play_tournament_btn);
        driver.until("players ring", () -> driver.shows(R.id.tournament_matching));
    }

    @Test
    public void acceptedFreeOfferLeadsFromMatchingToTheTournament() throws Exception {
        // One free offer shows when matching starts from the start button.
        tournament().addProperty("freeOffers", 1);
        // no bot joins: the tournament starts no game after the test
        tournament().addProperty("joinTime", 1000000);
        lobby();
        driver.click(R.id.start_game_btn);
        driver.until("free offer", () -> driver.shown(R.id.tournament_offer_text) != null);
        driver.click(R.id.dialog_button_left);
        driver.until("players ring", () -> driver.shows(R.id.tournament_matching));
        assertNotNull(driver.server.lastReceived(AcceptFreeTournamentOffer.class));
        assertEquals(100, player().info.getGoldTokens());
    }

    @Test
    public void declinedFreeOfferGoesOnMatching() throws Exception {
        tournament().addProperty("freeOffers", 1);
        lobby();
        driver.click(R.id.start_game_btn);
        driver.until("free offer", () -> driver.shown(R.id.tournament_offer_text) != null);
        // Declining leaves tournament matching off, and normal matching goes on until an opponent
        // is found.
        driver.click(R.id.dialog_button_right);
        driver.until("opponent found", () -> driver.shows(R.id.confirm_btn));
        assertNotNull(driver.server.lastReceived(DeclineFreeTournamentOffer.class));
        assertFalse(driver.shows(R.id.tournament_matching));
    }

    @Test
    public void expiredFreeOfferShowsItsDialogAndMatchingStartsAgain() throws Exception {
        tournament().addProperty("freeOffers", 1);
        // A timeout of 0 lets the offer expire before it is accepted, so accepting shows the
        // expired dialog. Closing it restarts matching, which makes two PlayNowRandom in all, one
        // before the offer and one after.
        tournament().addProperty("offerTimeout", 0);
        lobby();
        driver.click(R.id.start_game_btn);
        driver.until("free offer", () -> driver.shown(R.id.tournament_offer_text) != null);
        driver.click(R.id.dialog_button_left);
        driver.until("offer expired", () -> shownText(driver.front().getString(R.string.tournament_offer_expired)));
        driver.click(R.id.dialog_button_center);
        driver.until("opponent found", () -> driver.shows(R.id.confirm_btn));
        assertEquals(2, driver.server.received().stream().filter(action -> action instanceof PlayNowRandom).count());
    }

    /** A returning player's lobby: the wizard opens without its first-time intro. */
    private void lobby() throws Exception {
        // Set in preferences before launch, so the wizard skips its first-time intro.
        new UserPreferences(RuntimeEnvironment.getApplication()).setTournamentWizardSeenEnough();
        newPlayerLobby();
    }

    private void newPlayerLobby() throws Exception {
        driver.launch().guestToLobby();
        driver.until("daily tokens", () -> driver.shown(R.id.close_btn) != null);
        driver.shown(R.id.close_btn).performClick();
        // Advances the app by a second, so the closing dialog's work is done before a test clicks
        // in the lobby.
        driver.run(1000);
    }

    private void openWizard() throws Exception {
        driver.click(R.id.start_tournament_btn);
        // Either view counts as open, because a player who has already paid sees the play button
        // instead of the intro.
        driver.until("wizard", () -> driver.shows(R.id.tournament_intro_holder) || driver.shows(R.id.play_tournament_btn));
    }

    /** Plays the association by opening a field and passing on each turn, up to the result screen. */
    private void passAssociation() throws Exception {
        // Each round waits for one of three states: the result sticker (done), the next button (a
        // field is already open), or the "association open" status (a field must be opened first).
        while (!driver.shows(R.id.result_sticker)) {
            driver.until("my move", () -> driver.shows(R.id.result_sticker) || driver.shows(R.id.ass_next_button)
                    || text(driver.front().getWindow().getDecorView(), R.id.status_text)
                    .equals(driver.front().getString(R.string.association_open)), 60);
            if (!driver.shows(R.id.result_sticker)) {
                if (!driver.shows(R.id.ass_next_button)) {
                    // Opens the first shown, enabled field button still in its DEFAULT state whose
                    // resource name matches field_[a-d][1-4], e.g. field_b3 but not field_e1. It
                    // then waits for the next button, which the following click uses to pass.
                    find(driver.front().getWindow().getDecorView(), view -> view instanceof TextButton && view.isEnabled()
                            && ((TextButton) view).getState() == TextButton.DEFAULT
                            && view.getResources().getResourceEntryName(view.getId()).matches("field_[a-d][1-4]")).performClick();
                    driver.until("field opened", () -> driver.shows(R.id.ass_next_button));
                }
                driver.click(R.id.ass_next_button);
            }
        }
    }

    /** Sets the player's gold tokens on the server and sends its PlayerInfo. */
    private void credit(long gold) throws Exception {
        PlayerRecord player = player();
        // Silver is kept, so only gold changes; the wait ends when the lobby label shows the new
        // amount.
        player.info.setCredits(gold, player.info.getSilverTokens());
        driver.server.sendToPlayer(player.accountKey, player.info);
        driver.until("tokens", () -> ((TextView) driver.view(R.id.gold_coins_count)).getText().toString().equals(String.valueOf(gold)));
    }

    private JsonObject tournament() {
        // Returns the live object, so changes made through it go into the server's data without
        // copying.
        return driver.server.getData().getAsJsonObject("tournament");
    }

    private PlayerRecord player() {
        // Looks the player up by the id the app signed in with, so the record belongs to this
        // test's guest.
        return driver.server.getPlayer(driver.app().getPlayerController().getPlayerInfo().id);
    }

    private boolean shownText(String text) {
        // True when any shown TextView in the front window has exactly this text.
        return find(driver.front().getWindow().getDecorView(), view -> view instanceof TextView
                && ((TextView) view).getText().toString().equals(text)) != null;
    }

    private static View find(View view, java.util.function.Predicate<View> what) {
        // Walks the tree depth first and returns the first match; a view counts only if isShown,
        // so views inside hidden parents never match. It returns null when nothing matches.
        if (view.isShown() && what.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // Casts directly, so the id must name a TextView; unlike the shop test's helper, it has no
        // fallback to a dialog button's label.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
