// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: logs in the one local stand-in account, no Facebook UI.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final int SUCCEED = 0;
    private static final int CANCEL = 1;
    private static LoginManager instance;
    private static int nextOutcome = SUCCEED;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Test hook: the next login is cancelled by the user (onCancel). */
    public static void cancelNextLogin() {
        nextOutcome = CANCEL;
    }

    /** The callback registered last gets the results, as the current activity's does. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** Grants the asked permissions (added to a current token's) and answers on the main looper. */
    private void logIn(final Collection<String> permissions) {
        final int outcome = nextOutcome;
        nextOutcome = SUCCEED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (outcome == CANCEL) {
                callback.onCancel();
            } else {
                Set<String> granted = new HashSet<>(permissions);
                if (AccessToken.getCurrentAccessToken() != null) {
                    granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
                }
                AccessToken token = new AccessToken(granted);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(Profile.standIn());
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
