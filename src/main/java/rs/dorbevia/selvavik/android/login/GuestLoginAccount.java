/*
 * Logs in as a guest without any external service: login reports success at once, and loadUser
 * builds a SignIn keyed by the device's ANDROID_ID. When that id is unavailable, loadUser falls
 * back to the guestId passed in. computeUniqueDeviceId is also used by GoogleLoginAccount to
 * choose its guest id.
 */
package rs.dorbevia.selvavik.android.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.facebook.FriendInfo;
import rs.selvavik.player.message.SignIn;

public class GuestLoginAccount implements LoginAccountIF {

    @Override
    public void login(BaseActivity activity, Bundle savedInstanceState, LoginCallback loginCallback) {
        loginCallback.onLogin();
    }

    // Ignores the well-known ANDROID_ID value shared by many devices
    public static String computeUniqueDeviceId(Context context) {
        // Returns null for that value so callers keep their own guestId; the setting itself can
        // also come back null.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if ("9774d56d682e549c".equals(androidId)) {
            return null;
        } else {
            return androidId;
        }
    }

    @Override
    public void loadUser(UserLoaderCallback loadCallback, BaseActivity activity, String guestId) {
        if(loadCallback == null){
            return;
        }
        String androidId = computeUniqueDeviceId(activity);
        if (androidId != null) {
            guestId = androidId;
        }
        // The same id fills the third-party, external, guest and thirdPartyId fields, and userType
        // 1 marks the guest.
        SignIn signIn = new SignIn("0", "", guestId);
        signIn.externalId = guestId;
        signIn.userType = 1;
        signIn.guestId = guestId;
        signIn.thirdPartyId = guestId;
        loadCallback.onUserLoaded(signIn);
    }

    @Override
    public void loadUserFriends(UserFriendsLoaderCallback onLoaded) {
        if(onLoaded == null){
            return;
        }
        // Reports null for both lists rather than empty ones, so callers must handle null.
        onLoaded.onUserFriendsLoaded(null, null);
    }

    @Override
    public void logout(LogoutCallback logoutCallback) {
        // A null callback is ignored; otherwise the logout is reported at once, since there is no
        // session to end.
        if(logoutCallback == null){
            return;
        }
        logoutCallback.onLogout();
    }

    @Override
    public void sendShare(BaseActivity activity) {

    }

    @Override
    public void sendInvite(BaseActivity activity, FriendInfo friend) {

    }

    @Override
    public void publishFriendMatchWin(Activity activity, String loser, String gender) {

    }

    @Override
    public void publishNewTitle(Activity activity, int title) {

    }

    @Override
    public void publishLeagePlace(Activity activity, int place) {

    }
}
