/*
 * Defines the contract that each login provider (Facebook, Google, guest) implements, and the
 * callbacks through which results come back. Providers report through these nested callbacks
 * instead of return values, because sign-in and user loading may finish asynchronously.
 */
package rs.dorbevia.selvavik.android.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.GraphResponse;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.facebook.FriendInfo;
import rs.selvavik.player.message.ForgottenPassword;
import rs.selvavik.player.message.SignIn;

public interface LoginAccountIF {

    public void login(BaseActivity activity, Bundle savedInstanceState, LoginCallback loginCallback);

    public void logout(LogoutCallback logoutCallback);

    public void loadUser(UserLoaderCallback loadCallback, BaseActivity a, String guestId);

    public void loadUserFriends(UserFriendsLoaderCallback onLoaded);

    public void sendShare(BaseActivity activity);

    public void sendInvite(BaseActivity activity, FriendInfo friend);

    public void publishFriendMatchWin(Activity activity, String fbId, String gender);

    public void publishNewTitle(Activity activity, int titleLevel);

    public void publishLeagePlace(Activity activity, int place);

    public interface LoginCallback {
        public void onLogin();

        public void onForgottenPassword(ForgottenPassword fp);

        public void onLoginFailed();

        public void onLoginCancelled();
    }

    public interface LogoutCallback {
        public void onLogout();
    }

    public interface UserLoaderCallback {
        public void onUserLoaded(SignIn info);

        /**
         * For Facebook failures, response is the Graph response; it is null on a timeout.
         */
        public void onUserLoadFailed(GraphResponse response);
    }

    public interface UserFriendsLoaderCallback {
        /**
         * finalFriends holds friend ids. Depending on the provider, either list may be empty or
         * null.
         */
        public void onUserFriendsLoaded(ArrayList<FriendInfo> infoList, ArrayList<String> finalFriends);
    }
}
