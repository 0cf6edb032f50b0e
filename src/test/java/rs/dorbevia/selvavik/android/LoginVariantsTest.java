/*
 * End-to-end tests of the sign-in paths. Each test drives the app through AppDriver against a
 * fresh StandInServer, then checks both the screen and what the server received. Private helpers
 * do the dialog work: dialog returns the front activity's active dialog, inDialog finds views in
 * its content, and waitDialog and dialogAfterOthers block until a dialog type shows. last narrows
 * the server's received actions to those of this test's app. Most tests set server settings or
 * account state first, then launch, wait for the login buttons and tap one.
 */
package rs.dorbevia.selvavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.credentials.CredentialManager;
import androidx.credentials.exceptions.GetCredentialCancellationException;

import com.facebook.Profile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import rs.dorbevia.selvavik.android.analytics.CompositeEventTracker;
import rs.dorbevia.selvavik.android.analytics.EventTrackerIF;
import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.dialog.DialogForgotPassword;
import rs.dorbevia.selvavik.android.gui.dialog.DialogGuestAccountConversion;
import rs.dorbevia.selvavik.android.gui.dialog.DialogInfo;
import rs.dorbevia.selvavik.android.gui.dialog.DialogSelvavikLogin;
import rs.dorbevia.selvavik.android.gui.dialog.DialogSelvavikRegistration;
import rs.dorbevia.selvavik.android.gui.dialog.DialogSettings;
import rs.dorbevia.selvavik.android.gui.dialog.DialogSettingsCustomConsent;
import rs.dorbevia.selvavik.android.gui.dialog.DialogText;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.player.message.ForgottenPassword;
import rs.selvavik.player.message.SelvavikRegistrationInfo;
import rs.selvavik.player.message.SignIn;

/**
 * The ways in other than the guest button, and the stand-in server's answers to them: registered
 * accounts, Google and Facebook, refusals, an unreachable server, guest conversion and consent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVariantsTest {

    /** The registered account of the stand-in's accounts.json. */
    private static final String MAIL = "milica@example.com";
    /**
     * Must match the account data the server loads, together with MAIL.
     */
    private static final String PASSWORD = "Lozinka123";

    /**
     * As a rule it gives every test its own server, started before the test and closed after it.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    // Registered accounts

    @Test
    public void loginDialogChecksItsFieldsThenSignsInTheRegisteredAccount() throws Exception {
        openLoginDialog();
        // An incomplete address and no password, so the button must show both field errors.
        type(R.id.email_field, "milica@");
        click(R.id.dialog_button_center);
        assertTrue(inDialog(R.id.email_error_text).isShown());
        assertTrue(inDialog(R.id.password_error_text).isShown());
        // Still the login dialog, so the errors kept it open rather than moving on.
        assertTrue(dialog() instanceof DialogSelvavikLogin);

        // With valid values in the same dialog, the sign-in now goes through to the lobby.
        type(R.id.email_field, MAIL);
        type(R.id.password_field, PASSWORD);
        click(R.id.dialog_button_center);
        driver.toLobby();
        // last picks this app's latest SignIn, and its type shows which login path was taken.
        assertEquals(SignIn.TypeSelvavik, last(SignIn.class).userType);
        // Only the address and password were typed, so the player's name came from the server's
        // account data.
        assertEquals("Milica Jovanović", driver.app().getPlayerController().getPlayerInfo().name);
    }

    /** Also the refusal with a description for any other status: its reset, then OK. */
    @Test
    public void wrongPasswordIsRefusedWithTheServersTextAndOkReturnsToTheButtons() throws Exception {
        // An address is stored first so the refusal can be seen clearing it: getServerIp is null
        // afterwards.
        driver.app().getUserPreferences().setIpAndPort("127.0.0.1", String.valueOf(driver.server.getPort()));
        openLoginDialog();
        type(R.id.email_field, MAIL);
        type(R.id.password_field, "Lozinka999");
        click(R.id.dialog_button_center);
        waitDialog(DialogInfo.class);
        // The info dialog shows the text the server sent with its refusal.
        assertEquals("Pogrešna adresa e-pošte ili lozinka.", this.<TextView>inDialog(R.id.dialog_info_text).getText().toString());
        assertEquals(UserPreferences.TypeNoLoogin, driver.app().getUserPreferences().getActiveLoginType());
        assertNull(driver.app().getUserPreferences().getServerIp());

        // OK closes the dialog, the login buttons return and no dialog is left active.
        click(R.id.dialog_button_center);
        toButtons();
        assertNull(dialog());
    }

    @Test
    public void registrationMakesTheAccountAndSignsInWithIt() throws Exception {
        // Password and confirmation match, so the form passes its own checks.
        register("Ana", "Ilić", "ana@example.com", "Sifra2024", "Sifra2024");
        driver.toLobby();
        // The registration message carries the account type as well.
        SelvavikRegistrationInfo registration = last(SelvavikRegistrationInfo.class);
        assertEquals(SignIn.TypeSelvavik, registration.userType);
        // The server's own record shows the account was created, with name and surname joined by a
        // space.
        assertEquals("Ana Ilić", driver.server.getPlayer("ana@example.com").info.name);
    }

    /** At 320x470 dp, with the text measured as drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registrationShowsItsFourErrorsWithTheRegisterButtonWhole() throws Exception {
        // Four fields fail: surname empty, address incomplete, password rejected and confirmation
        // different; only the name is valid.
        register("Ana", "", "ana@", "abc", "abd");
        // One 100 ms step lets the layout settle before sizes are measured.
        driver.run(100);
        for (int id : new int[]{R.id.surname_error_text, R.id.email_error_text, R.id.password_error_text,
                R.id.confirm_password_error_text}) {
            assertTrue(inDialog(id).isShown());
        }
        View button = inDialog(R.id.dialog_button_center);
        // The button kept its full layout height, so the four error texts did not squeeze it.
        assertEquals(button.getLayoutParams().height, button.getHeight());
        // The button lies inside the dialog, and the dialog inside the window.
        assertTrue(AppDriver.bounds(inDialog(R.id.dialog)).contains(AppDriver.bounds(button)));
        assertTrue(AppDriver.bounds(driver.front().getWindow().getDecorView()).contains(AppDriver.bounds(inDialog(R.id.dialog))));
    }

    @Test
    public void forgottenPasswordShowsTheServersAnswer() throws Exception {
        openLoginDialog();
        clickLink(R.id.forgot_password);
        waitDialog(DialogForgotPassword.class);
        // Leading space and mixed case: the assert below expects the address sent trimmed and
        // lowercased.
        type(R.id.email_field, " Milica@Example.com");
        click(R.id.dialog_button_center);
        waitDialog(DialogInfo.class);
        assertEquals(MAIL, last(ForgottenPassword.class).email);
        assertEquals("Nova lozinka je poslata na " + MAIL + ".",
                this.<TextView>inDialog(R.id.dialog_info_text).getText().toString());
    }

    // Google and Facebook

    @Test
    public void googleLoginReachesTheLobbyWithTheStandInAccount() throws Exception {
        driver.launch();
        toButtons();
        driver.click(R.id.login_google_btn);
        driver.toLobby();
        assertEquals(SignIn.TypeGoogle, last(SignIn.class).userType);
        // The expected name is CredentialManager's given name, a space, then its family name.
        assertEquals(CredentialManager.STAND_IN_GIVEN_NAME + " " + CredentialManager.STAND_IN_FAMILY_NAME,
                driver.app().getPlayerController().getPlayerInfo().name);
    }

    @Test
    public void facebookLoginReachesTheLobbyWithTheStandInAccount() throws Exception {
        driver.launch();
        toButtons();
        driver.click(R.id.login_facebook_btn);
        driver.toLobby();
        assertEquals(SignIn.TypeFacebook, last(SignIn.class).userType);
        // The expected name is Profile's name constant.
        assertEquals(Profile.STAND_IN_NAME, driver.app().getPlayerController().getPlayerInfo().name);
    }

    @Test
    public void cancelledGoogleAndFacebookLoginsBringTheButtonsBack() throws Exception {
        driver.launch();
        toButtons();
        // Makes the next Facebook login end as cancelled.
        com.facebook.login.LoginManager.cancelNextLogin();
        driver.click(R.id.login_facebook_btn);
        // The button hides as soon as the login starts, before any step runs.
        assertFalse(driver.shows(R.id.login_facebook_btn));
        // It shows again once the cancellation has been handled.
        driver.until("buttons after Facebook", () -> driver.shows(R.id.login_facebook_btn));

        // The same for Google: the next credential request fails with a cancellation.
        CredentialManager.failNextRequest(new GetCredentialCancellationException());
        driver.click(R.id.login_google_btn);
        assertFalse(driver.shows(R.id.login_google_btn));
        driver.until("buttons after Google", () -> driver.shows(R.id.login_google_btn));
        // Neither cancelled login sent a SignIn from this app.
        assertNull(last(SignIn.class));
    }

    // Refusals

    @Test
    public void unsupportedClientVersionOpensTheStore() throws Exception {
        // A minimum client version of 2 makes the server refuse this app's version.
        driver.server.getAccounts().setMinClientVersion(2);
        driver.launch();
        toButtons();
        driver.click(R.id.third_login_btn);
        waitDialog(DialogInfo.class);
        click(R.id.dialog_button_center);
        // OK on the refusal starts a view intent for this package's store page, and the activity
        // finishes.
        Intent store = shadowOf(driver.front()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(driver.front().getString(R.string.market_uri) + driver.front().getPackageName(),
                store.getDataString());
        assertTrue(driver.front().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reactivationOfferSignsInAgainWithIsReactivation() throws Exception {
        // Deactivating the Google account's subject id makes the server offer reactivation instead
        // of signing in.
        driver.server.getAccounts().deactivate(CredentialManager.STAND_IN_SUB);
        driver.launch();
        toButtons();
        driver.click(R.id.login_google_btn);
        waitDialog(DialogInfo.class);
        // Native graphics measure real text widths, so this checks that the title does not run
        // under the close icon.
        assertFalse(Rect.intersects(AppDriver.bounds(inDialog(R.id.dialog_title)), AppDriver.bounds(inDialog(R.id.close_btn))));
        // The first SignIn is plain; only the one sent after accepting carries isReactivation.
        assertFalse(last(SignIn.class).isReactivation);
        click(R.id.dialog_button_center);
        driver.toLobby();
        assertTrue(last(SignIn.class).isReactivation);
    }

    /** Each of the 5 tries waits 2 s of real time after the refused connect. */
    @Test
    public void unreachableServerShowsTheServerProblemAfterTheRetries() throws Exception {
        driver.launch();
        toButtons();
        // Stopping the server once the buttons show makes every connection attempt fail.
        driver.server.stop();
        driver.click(R.id.third_login_btn);
        String text = driver.front().getString(R.string.dialogs_text_login_server_problem);
        // 90 looper seconds are 900 steps, about 18 s of real sleeping, more than the 10 s the
        // five 2 s retries need.
        driver.until("server problem", () -> dialog() instanceof DialogInfo
                && text.equals(this.<TextView>inDialog(R.id.dialog_info_text).getText().toString()), 90);
    }

    // Guest conversion

    @Test
    public void guestConversionSignsInWithGoogleCarryingConvertGuest() throws Exception {
        // Makes the server offer the guest a conversion dialog in the lobby.
        driver.server.getAccounts().offerGuestConversion();
        driver.launch();
        toButtons();
        driver.click(R.id.third_login_btn);
        driver.toLobby();
        // Other lobby dialogs are closed first, until the conversion dialog is in front.
        dialogAfterOthers(DialogGuestAccountConversion.class);
        // Kept to check that the conversion keeps the same player id.
        long guestPlayerId = driver.app().getPlayerController().getPlayerInfo().getId();

        // Google on the conversion dialog returns to LoadingActivity for a new sign-in.
        click(R.id.login_google_btn);
        driver.until("loading screen", () -> driver.front() instanceof LoadingActivity);
        driver.toLobby();
        SignIn signIn = last(SignIn.class);
        assertEquals(SignIn.TypeGoogle, signIn.userType);
        // convertGuest marks this SignIn as turning the guest into the Google account.
        assertTrue(signIn.convertGuest);
        assertEquals(guestPlayerId, driver.app().getPlayerController().getPlayerInfo().getId());
    }

    // Consent

    @Test
    public void consentDialogThenTheSettingsConsentScreenReachTheTrackers() throws Exception {
        // A list that is safe across threads, in case tracker calls arrive from threads other than
        // the test's.
        List<String> calls = new CopyOnWriteArrayList<>();
        ((CompositeEventTracker) driver.app().getTracker()).addTracker((EventTrackerIF) Proxy.newProxyInstance(
                EventTrackerIF.class.getClassLoader(), new Class<?>[]{EventTrackerIF.class}, (proxy, method, args) -> {
                    // Records the name of every method called on the tracker and returns null for
                    // all of them.
                    calls.add(method.getName());
                    return null;
                }));
        UserPreferences preferences = driver.app().getUserPreferences();
        // The key ends in the country code AppDriver stores, so this GDPR mode applies and the
        // consent dialog shows at launch.
        driver.server.setSetting("gdpr_rs", UserPreferences.GdprMultiple);
        driver.launch();
        waitDialog(DialogText.class);
        // Nothing has been chosen before the tap.
        assertEquals(UserPreferences.ConsentNotSet, preferences.getConsent());
        // Cleared so that only calls made by the tap are checked.
        calls.clear();
        click(R.id.dialog_button_center);
        assertEquals(UserPreferences.ConsentObtained, preferences.getConsent());
        assertEquals(UserPreferences.PersonalizedAdsOn, preferences.getPersonalizedAds());
        // contains rather than equals, since the tap may make other tracker calls too.
        assertTrue(calls.contains("enableTracker"));

        driver.guestToLobby();
        driver.click(R.id.settings_btn);
        dialogAfterOthers(DialogSettings.class);
        click(R.id.modify_consent_btn);
        waitDialog(DialogSettingsCustomConsent.class);
        // Cleared again, so the next check sees only the toggle's calls.
        calls.clear();
        click(R.id.gameplay_analysis_btn);
        assertEquals(UserPreferences.GameplayAnalysisOff, preferences.getGameplayAnalysis());
        // Exactly one call this time: turning gameplay analysis off disables a tracker.
        assertEquals(Arrays.asList("disableTracker"), calls);
    }

    /**
     * The last action of that class from this test's app: earlier tests' apps may still be signing
     * in (they re-send their SignIn, with their own guest id, after each connection loss).
     */
    private <T extends PlayerAction> T last(Class<T> type) {
        // Keeps the last match in receive order, so a later re-sent action wins; returns null when
        // there is none.
        T last = null;
        for (PlayerAction action : driver.server.received()) {
            // The class must match exactly, so subclasses of the requested type are not counted.
            if (action.getClass() == type && mine(action)) {
                last = type.cast(action);
            }
        }
        return last;
    }

    private boolean mine(PlayerAction action) {
        // Only a SignIn is filtered, by comparing its guestId with this app's stored guest
        // credentials. Every other action is taken as this app's, and Objects.equals handles a
        // null on either side.
        return !(action instanceof SignIn)
                || Objects.equals(driver.app().getUserPreferences().getGuestLoginCredentials(), ((SignIn) action).guestId);
    }

    /** From the login dialog to the registration dialog: fills in its fields and taps its button. */
    private void register(String name, String surname, String mail, String password, String confirm) throws Exception {
        openLoginDialog();
        clickLink(R.id.register_action);
        waitDialog(DialogSelvavikRegistration.class);
        type(R.id.name_field, name);
        type(R.id.surname_field, surname);
        type(R.id.email_field, mail);
        type(R.id.password_field, password);
        type(R.id.confirm_password_field, confirm);
        // The same center button as the login dialog, now on the registration dialog.
        click(R.id.dialog_button_center);
    }

    private void openLoginDialog() throws Exception {
        // With this setting on, the button that otherwise signs in as a guest opens the login
        // dialog. It is set before launch.
        driver.server.setSetting("selvavik_login_enabled", true);
        driver.launch();
        toButtons();
        driver.click(R.id.third_login_btn);
        waitDialog(DialogSelvavikLogin.class);
    }

    /** The buttons once the intro is over and no stored login started. */
    private void toButtons() throws Exception {
        // A hidden intro container marks the end of the intro.
        driver.until("login buttons", () -> !driver.shows(R.id.dorbevia_container) && driver.shows(R.id.third_login_btn));
    }

    private DialogBasic dialog() {
        // Null when no dialog is active; the cast fails if the front activity is not a
        // BaseActivity.
        return ((BaseActivity) driver.front()).activeDialog;
    }

    private void waitDialog(Class<? extends DialogBasic> type) throws Exception {
        // Waits for the content to be shown as well, not only for the dialog object to exist.
        driver.until(type.getSimpleName(), () -> type.isInstance(dialog()) && dialog().getContentHolder().isShown());
    }

    /** Closes the dialogs shown before it (e.g. the lobby's daily reward) with their close icon. */
    private void dialogAfterOthers(Class<? extends DialogBasic> type) throws Exception {
        driver.until(type.getSimpleName(), () -> {
            // Any other shown dialog is closed on each check, one per step, until the wanted one
            // is in front.
            if (dialog() != null && !type.isInstance(dialog()) && dialog().getContentHolder().isShown()) {
                click(R.id.close_btn);
            }
            return type.isInstance(dialog()) && dialog().getContentHolder().isShown();
        });
    }

    private <T extends View> T inDialog(int id) {
        return dialog().getContentHolder().findViewById(id);
    }

    private void click(int id) {
        inDialog(id).performClick();
    }

    private void type(int id, String text) {
        // setText runs text watchers but sends no key events.
        this.<TextView>inDialog(id).setText(text);
    }

    /** Taps a link made of one ClickableSpan over the whole text. */
    private void clickLink(int id) {
        TextView view = inDialog(id);
        Spanned text = (Spanned) view.getText();
        // Calls the first span's onClick with the view, as a tap would; this throws if the text is
        // not Spanned or has no span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }
}
