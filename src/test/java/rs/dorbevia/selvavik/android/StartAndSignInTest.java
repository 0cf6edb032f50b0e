/*
 * Checks the first start. With the login setting stored from the server, the login buttons show. A
 * guest login sends a SignIn of user type 1 and opens a lobby that shows the server's gold. An
 * invite link with no id still leads to the lobby and sends no MakeFriend.
 */
package rs.dorbevia.selvavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.standin.StandInServer;
import rs.selvavik.player.message.MakeFriend;
import rs.selvavik.player.message.SignIn;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void startShowsTheLoginButtonsAfterStoringTheSettings() throws Exception {
        // The setting must be stored in UserPreferences by the time the buttons show, as the last
        // assertion checks.
        driver.server.setSetting("selvavik_login_enabled", true);
        driver.launch();
        assertTrue(driver.front() instanceof LoadingActivity);
        driver.until("login buttons", () -> driver.shows(R.id.login_google_btn) && driver.shows(R.id.third_login_btn));
        assertTrue(driver.shows(R.id.login_facebook_btn));
        assertTrue(driver.app().getUserPreferences().isSelvavikLoginEnabled());
    }

    @Test
    public void guestLoginOpensTheLobbyWithTheServersRecord() throws Exception {
        driver.launch().guestToLobby();
        SignIn signIn = driver.server.lastReceived(SignIn.class);
        assertNotNull(signIn);
        assertEquals(1, signIn.userType);
        String gold = ((TextView) driver.view(R.id.gold_coins_count)).getText().toString();
        assertEquals(String.valueOf(driver.server.getPlayer(StandInServer.accountKey(signIn)).info.getGoldTokens()), gold);
    }

    @Test
    public void anInviteLinkWithoutAnIdOpensTheLobbyAndInvitesNobody() throws Exception {
        // The fragment holds only the word id and no value. EXTRA_APPLICATION_ID makes the intent
        // look as if a browser had opened it.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .setData(Uri.parse("https://invite.example/linking.html#id"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "browser");
        driver.launch(link).guestToLobby();
        // The extra run gives a late MakeFriend time to arrive before the check.
        driver.run(1000);
        assertNull(driver.server.lastReceived(MakeFriend.class));
    }
}
