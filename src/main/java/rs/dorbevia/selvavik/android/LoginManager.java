/*
 * Drives sign-in for the guest, Facebook, Google and registered accounts. Each public entry point
 * passes an account, its UserPreferences type and a failure code to login. login lets the account
 * authenticate, loads the user into a SignIn, completes it in fillCommonFields and hands it to
 * connect. connect stores the message in pendingMessage and sends it from the socket's connected
 * callback. loginMessage and currentAccount are the shared state: loginAsReactivation reuses
 * loginMessage, so it must follow a completed login, and logoutCurrentAccount clears it.
 */
package rs.dorbevia.selvavik.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.facebook.GraphResponse;

import java.util.TimeZone;
import java.util.UUID;

import rs.dorbevia.selvavik.android.communication.SocketAdapter;
import rs.dorbevia.selvavik.android.gui.LoadingActivity;
import rs.dorbevia.selvavik.android.login.FacebookLoginAccount;
import rs.dorbevia.selvavik.android.login.GoogleLoginAccount;
import rs.dorbevia.selvavik.android.login.GuestLoginAccount;
import rs.dorbevia.selvavik.android.login.LoginAccountIF;
import rs.dorbevia.selvavik.android.login.SelvavikLoginAccount;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.player.message.ForgottenPassword;
import rs.selvavik.player.message.SignIn;

/**
 * Signs the player in with one of the four accounts. The account builds the SignIn, this class adds
 * the fields common to all of them, connects the socket and sends the SignIn after every connect,
 * reconnections included. Login types are stored in the UserPreferences numbering.
 */
public class LoginManager {

    private ApplicationService app;
    /**
     * One Facebook account object lives as long as the manager and is reused by every Facebook
     * login, while the other accounts are created new for each login.
     */
    private FacebookLoginAccount facebookAccount = new FacebookLoginAccount();
    /**
     * Set as soon as a login starts, before it succeeds, so logoutCurrentAccount also reaches an
     * account whose login failed or was cancelled.
     */
    private LoginAccountIF currentAccount;
    /**
     * Kept so loginAsReactivation can resend the same SignIn with only isReactivation changed.
     */
    private SignIn loginMessage;
    /**
     * Sent after each connect: the SignIn, or a forgotten password request.
     */
    private PlayerAction pendingMessage;

    public LoginManager(ApplicationService app) {
        this.app = app;
    }

    public FacebookLoginAccount getFacebookAccount() {
        return facebookAccount;
    }

    public LoginAccountIF getCurrentAccount() {
        return currentAccount;
    }

    /**
     * The SignIn of the current login, null before any login and after logout.
     */
    public SignIn getLoginMessage() {
        return loginMessage;
    }

    public void logginAsGuest(LoadingActivity activity) {
        login(activity, null, new GuestLoginAccount(), UserPreferences.TypeGuest, SocketAdapter.ConnectionFailedServer);
    }

    public void logginAsFacebook(LoadingActivity activity, Bundle savedInstanceState) {
        login(activity, savedInstanceState, facebookAccount, UserPreferences.TypeFacebook, SocketAdapter.ConnectionFailedFacebook);
    }

    public void loginAsGoogle(LoadingActivity activity, Bundle savedInstanceState) {
        login(activity, savedInstanceState, new GoogleLoginAccount(), UserPreferences.TypeGoogle, SocketAdapter.ConnectionFailedGoogle);
    }

    public void loginAsSelvavik(LoadingActivity activity) {
        login(activity, null, new SelvavikLoginAccount(), UserPreferences.TypeSelvavik, SocketAdapter.ConnectionFailedServer);
    }

    /**
     * Starts the login of the stored type and returns true, or returns false when none is stored.
     */
    public boolean tryAutoLogin(LoadingActivity activity, Bundle savedInstanceState) {
        // Any value other than the four types, TypeNoLoogin included, reaches the final else and
        // returns false without starting anything.
        int loginType = app.getUserPreferences().getActiveLoginType();
        if (loginType == UserPreferences.TypeGuest) {
            logginAsGuest(activity);
        } else if (loginType == UserPreferences.TypeFacebook) {
            logginAsFacebook(activity, savedInstanceState);
        } else if (loginType == UserPreferences.TypeGoogle) {
            loginAsGoogle(activity, savedInstanceState);
        } else if (loginType == UserPreferences.TypeSelvavik) {
            loginAsSelvavik(activity);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The refusal that offered reactivation closed the socket, so it is opened again.
     */
    public void loginAsReactivation() {
        // Requires a completed login, since loginMessage is null before one and after logout. The
        // flag is set on the stored message itself, so every later send of it from connect carries
        // it too.
        loginMessage.isReactivation = true;
        connect(loginMessage);
    }

    /**
     * Safe before any login. Google and registered accounts never call the logout callback, so
     * nothing waits for it.
     */
    public void logoutCurrentAccount() {
        if (currentAccount != null) {
            // Runs while currentAccount is still set; the field itself is not cleared here.
            currentAccount.logout(() -> {});
        }
        // With the stored type cleared, the next tryAutoLogin returns false.
        app.getUserPreferences().setActiveLoginType(UserPreferences.TypeNoLoogin);
        app.getUserPreferences().setGoogleLastSignIn(null);
        app.releaseResources();
        loginMessage = null;
    }

    public String getNetworkType() {
        NetworkInfo info = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns the literal none when no network is active, so callers always get a string.
        return info != null ? info.getTypeName() : "none";
    }

    /**
     * Every login flow runs through here. loginType is stored only after the user has loaded, so a
     * failed or cancelled login leaves the previous stored type in place. failCode tells the
     * socket adapter which path failed: Facebook and Google logins report their own codes, while
     * guest and registered logins share ConnectionFailedServer.
     */
    private void login(final LoadingActivity activity, Bundle savedInstanceState, final LoginAccountIF account,
                       final int loginType, final int failCode) {
        currentAccount = account;
        account.login(activity, savedInstanceState, new LoginAccountIF.LoginCallback() {
            @Override
            public void onLogin() {
                // The loading screen appears only after the provider accepted the login; a cancel
                // shows the options instead.
                activity.showLoading();
                account.loadUser(new LoginAccountIF.UserLoaderCallback() {
                    @Override
                    public void onUserLoaded(SignIn signIn) {
                        app.getUserPreferences().setActiveLoginType(loginType);
                        // The registration form leaves the user type unset.
                        if (loginType == UserPreferences.TypeSelvavik) {
                            signIn.userType = SignIn.TypeSelvavik;
                        }
                        // Runs before loginMessage is stored, so the message kept for reactivation
                        // already holds the device fields.
                        fillCommonFields(activity, signIn);
                        loginMessage = signIn;
                        connect(signIn);
                    }

                    @Override
                    public void onUserLoadFailed(GraphResponse response) {
                        // The GraphResponse is not read; any load failure is reported with the
                        // failure code alone.
                        app.getSocketAdapter().connectionInitFail(failCode);
                    }
                }, activity, getGuestId(activity));
            }

            @Override
            public void onForgottenPassword(ForgottenPassword fp) {
                // A forgotten password request takes the SignIn's place as pendingMessage;
                // loginMessage is left unchanged.
                connect(fp);
            }

            @Override
            public void onLoginFailed() {
                app.getSocketAdapter().connectionInitFail(failCode);
            }

            @Override
            public void onLoginCancelled() {
                activity.showOptions();
            }
        });
    }

    /**
     * The device id, else a generated guest code kept in the preferences, as the guest account
     * would sign in with.
     */
    private String getGuestId(Context context) {
        // Example: with no device id and no stored credentials, a random UUID is made once and
        // saved, so later calls return the same string.
        String guestId = GuestLoginAccount.computeUniqueDeviceId(context);
        if (guestId == null) {
            guestId = app.getUserPreferences().getGuestLoginCredentials();
            if (guestId == null) {
                guestId = UUID.randomUUID().toString();
                app.getUserPreferences().setGuestLoginCredentials(guestId);
            }
        }
        return guestId;
    }

    private void fillCommonFields(Context context, SignIn signIn) {
        UserPreferences userPreferences = app.getUserPreferences();
        // Computed once and used for both fields, so machineId always equals this device's guest
        // id, even when the account supplied its own guestId.
        String guestId = getGuestId(context);
        // Facebook and registration leave it unset; the server needs it to convert a guest.
        if (signIn.guestId == null) {
            signIn.guestId = guestId;
        }
        signIn.machineId = guestId;
        signIn.platformType = SignIn.PlatformAndroid;
        signIn.source = SignIn.SourceAndroid;
        try {
            // A missing package only prints the stack trace; the version fields keep whatever the
            // account set.
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            signIn.clientVersion = packageInfo.versionCode;
            signIn.clientVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // MCC is the first three digits of the operator code, MNC the rest.
        String operator = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        // Needs more than three characters: an empty or three-digit operator string leaves mcc and
        // mnc unset. Example: 12345 gives mcc 123 and mnc 45.
        if (operator != null && operator.length() > 3) {
            signIn.mcc = operator.substring(0, 3);
            signIn.mnc = operator.substring(3);
        }
        signIn.country = userPreferences.getClientCountryCode();
        signIn.clientIP = userPreferences.getClientIp();
        signIn.referral = userPreferences.getReferral();
        // Whole hours from GMT, as PlayerInfo.timeZoneOffset.
        signIn.timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
        signIn.gmsAvailable = app.isGmsAvailable();
        signIn.hmsAvailable = app.isHmsAvailable();
        signIn.accessKey = userPreferences.getAccessKey();
    }

    /**
     * The server address stored in the preferences, else the one in global.properties. The socket
     * sends nothing before it is connected, so the message goes from the connect callback.
     */
    private void connect(PlayerAction message) {
        // Stored before the maintenance check, so even a refused attempt replaces the pending
        // message. The callback below reads this field, not the parameter, so the message stored
        // last is the one sent.
        pendingMessage = message;
        UserPreferences userPreferences = app.getUserPreferences();
        // During maintenance no socket is opened; the adapter is told through the same failure
        // path the login uses.
        if (userPreferences.isMaintianing()) {
            app.getSocketAdapter().connectionInitFail(SocketAdapter.ConnectionFailedMaintaining);
            return;
        }
        String host = userPreferences.getServerIp();
        String port = userPreferences.getServerPort();
        // Both stored values are replaced when either is missing, so host and port always come
        // from the same source.
        if (host == null || port == null) {
            host = app.getProperties().getProperty("global.host");
            port = app.getProperties().getProperty("global.port");
        }
        SocketAdapter socketAdapter = app.getSocketAdapter();
        // A live socket would keep its reader and writer threads running.
        if (!socketAdapter.isDisconnected()) {
            socketAdapter.disconnect();
        }
        // Integer.parseInt throws NumberFormatException if the port text is not a number, and
        // nothing here catches it.
        socketAdapter.connect(host, Integer.parseInt(port), new SocketAdapter.ConnectedCallback() {
            @Override
            public void onConnected(boolean byReconnection) {
                // byReconnection is ignored: first connects and reconnects send alike.
                app.getSocketAdapter().sendMessage(pendingMessage);
            }
        });
    }
}
