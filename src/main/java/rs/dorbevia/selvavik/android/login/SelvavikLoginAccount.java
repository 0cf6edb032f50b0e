/*
 * Signs a user in with a SignIn message, taken either from user preferences or from a login
 * dialog, and reports the outcome through the login callback. login must run first, because it
 * stores the activity and the message that loadUser, loadUserFriends and logout later read.
 * loadUserFriends writes the message back to preferences so the next login skips the dialog, and
 * logout clears it. The invite, share and publish methods do nothing here.
 */
package rs.dorbevia.selvavik.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.facebook.FriendInfo;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.dialog.DialogSelvavikLogin;
import rs.selvavik.player.message.ForgottenPassword;
import rs.selvavik.player.message.SignIn;

public class SelvavikLoginAccount implements LoginAccountIF {

    public final static int THRESHOLD_FONT_SIZE_SMALL = 26;
    public final static int THRESHOLD_FONT_SIZE_BIG = 32;


    private SignIn signIn;
    private BaseActivity activity;


    @Override
    public void login(BaseActivity activity, final Bundle savedInstanceState, final LoginCallback onLogin) {
        this.activity = activity;

        // A stored message exists only after an earlier session reached loadUserFriends; it is
        // reused and no dialog is shown.
        SignIn savedSignIn = activity.getApp().getUserPreferences().getSelvavikAutoLoginMsg();

        if (savedSignIn != null) {
            this.signIn = savedSignIn;
            onLogin.onLogin();
            return;
        }

        final DialogBasic loginDialog = new DialogSelvavikLogin(activity, new SelvavikLoginAction() {
            @Override
            public void onSubmitted(SignIn msg) {
                signIn = msg;
                onLogin.onLogin();
            }

            @Override
            public void onForgottenPassword(ForgottenPassword msg) {
                onLogin.onForgottenPassword(msg);
            }
        });
        // Closing the dialog reports a cancel instead of a login, so signIn keeps its previous
        // value.
        loginDialog.addCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.close();
                onLogin.onLoginCancelled();
            }
        });
        activity.showDialog(loginDialog);
    }


    @Override
    public void loadUser(UserLoaderCallback callback, BaseActivity activity, String connectionToken) {
        // Returns whatever login stored; the passed activity and connection token are not read.
        callback.onUserLoaded(signIn);
    }

    @Override
    public void loadUserFriends(UserFriendsLoaderCallback callback) {
        // Saving here, after the user has been loaded, lets the next login skip the dialog; both
        // friend lists passed on are new empty lists.
        activity.getApp().getUserPreferences().setSelvavikAutoLoginMsg(signIn);
        callback.onUserFriendsLoaded(new ArrayList<FriendInfo>(), new ArrayList<String>());
    }

    @Override
    public void logout(LogoutCallback callback) {
        // Clearing the stored message makes the next login show the dialog again; the callback is
        // never invoked.
        activity.getApp().getUserPreferences().setSelvavikAutoLoginMsg(null);
    }

    @Override
    public void sendInvite(BaseActivity activity, FriendInfo friend) {
    }

    @Override
    public void sendShare(BaseActivity activity) {
    }

    @Override
    public void publishFriendMatchWin(Activity activity, String opponentName, String message) {
    }

    @Override
    public void publishNewTitle(Activity activity, int newTitle) {
    }
    @Override
    public void publishLeagePlace(Activity activity, int leaguePlace) {
    }

    /**
     * Implemented inside login: a submitted form sets signIn and reports the login, and a password
     * reset request is forwarded unchanged.
     */
    public interface SelvavikLoginAction {
        public void onSubmitted(SignIn msg);
        public void onForgottenPassword(ForgottenPassword msg);
    }
}
