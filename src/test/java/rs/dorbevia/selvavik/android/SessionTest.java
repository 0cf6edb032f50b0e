package rs.dorbevia.selvavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.android.gui.dialog.DialogReconnecting;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.standin.PlayerRecord;
import rs.dorbevia.selvavik.standin.StandInServer;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.player.message.PlayerPing;
import rs.selvavik.player.message.SignIn;

/**
 * Auto-login, keep-alive, reconnection and logout. The pings run on a real-time timer, so the
 * keep-alive and reconnection tests take real seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // the buttons show before the intro ends; a tap then would be followed by the auto-login
        driver.launch().until("intro end", () -> !driver.shows(R.id.dorbevia_container));
        driver.guestToLobby();
    }

    @Test
    public void nextStartSignsInAgainWithTheStoredTypeWithoutATap() throws Exception {
        // Guest login stores TypeGuest, and that stored type is what lets the next launch sign in
        // without a tap.
        assertEquals(UserPreferences.TypeGuest, driver.app().getUserPreferences().getActiveLoginType());
        SignIn first = driver.server.lastReceived(SignIn.class);
        // accountKey derives the server's key for this account from the SignIn message itself.
        driver.server.endSession(StandInServer.accountKey(first));
        driver.launch();
        // The limit is longer than the default because the second sign-in follows a full start.
        // The loading progress text still showing afterwards proves that no login button was
        // tapped.
        driver.until("second sign-in", () -> count(SignIn.class) == 2, 30);
        assertTrue(driver.shows(R.id.loading_progress_text));
        // The same guestId means the stored guest identity was reused rather than a new guest
        // created.
        assertEquals(first.guestId, driver.server.lastReceived(SignIn.class).guestId);
        driver.toLobby();
    }

    @Test
    public void staysConnectedOverSeveralPingPeriods() throws Exception {
        // the third ping comes 20 s after the first; a missed ServerStatus would reconnect after 6 s
        driver.until("three pings", () -> count(PlayerPing.class) >= 3, 400);
        // The socket is connected, a ServerStatus is held, and there is still only the SignIn from
        // setUp, so no reconnect happened during the pings.
        assertTrue(driver.app().getSocketAdapter().isConnected());
        assertNotNull(driver.app().getPlayerController().getServerStatus());
        assertEquals(1, count(SignIn.class));
    }

    @Test
    public void droppedConnectionShowsTheDialogReconnectsAndTheLobbyKeepsWorking() throws Exception {
        // Kept so the test can later check that this same lobby instance is still in front after
        // reconnecting.
        LobbyActivity lobby = (LobbyActivity) driver.front();
        // This is the server's own record of the player, so changes to it show up in what the
        // server sends next.
        PlayerRecord record = driver.server.getPlayer(StandInServer.accountKey(driver.server.lastReceived(SignIn.class)));
        // drops the connection and takes no new one until started again; the closed socket is
        // noticed at once, not a missed ping later
        driver.server.stop();
        driver.until("reconnection dialog", () -> lobby.activeDialog instanceof DialogReconnecting, 5);
        // Set while the server is stopped, so 777 can only reach the lobby through the sign-in
        // that follows the reconnect.
        record.info.goldTokens = 777;
        driver.server.start();
        driver.until("reconnected", () -> !(lobby.activeDialog instanceof DialogReconnecting)
                && "777".equals(((TextView) driver.view(R.id.gold_coins_count)).getText().toString()), 100);
        // The pings are counted before the wait, so the next wait proves the ping timer keeps
        // running on the new connection.
        long pings = count(PlayerPing.class);
        driver.until("next ping", () -> count(PlayerPing.class) > pings, 400);
        // One SignIn from setUp plus one from the reconnection.
        assertEquals(2, count(SignIn.class));
        record.info.goldTokens = 778;
        // A push the app did not ask for, which checks that events on the new connection still
        // reach the lobby.
        driver.server.sendToPlayer(record.id, record.info);
        driver.until("later event", () -> "778".equals(((TextView) driver.view(R.id.gold_coins_count)).getText().toString()));
        assertTrue(driver.front() == lobby && driver.app().getSocketAdapter().isConnected());
    }

    @Test
    public void logoutFromTheSettingsReturnsToTheLoginButtons() throws Exception {
        // the daily reward comes first
        driver.tapInDialog(R.id.dialog_button_center);
        driver.click(R.id.settings_btn);
        driver.tapInDialog(R.id.logout_btn);
        // The left button of the confirmation dialog goes on with the logout.
        driver.tapInDialog(R.id.dialog_button_left);
        driver.until("login buttons", () -> driver.front() instanceof LoadingActivity && driver.shows(R.id.third_login_btn));
        // TypeNoLoogin is stored, so the next launch will not sign in on its own.
        assertEquals(UserPreferences.TypeNoLoogin, driver.app().getUserPreferences().getActiveLoginType());
        assertTrue(driver.app().getSocketAdapter().isDisconnected());
    }

    /**
     * Compares exact classes, so subclasses of the given type are not counted.
     */
    private long count(Class<? extends PlayerAction> type) {
        return driver.server.received().stream().filter(action -> action.getClass() == type).count();
    }
}
