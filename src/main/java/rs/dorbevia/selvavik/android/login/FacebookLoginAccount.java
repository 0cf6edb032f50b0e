/*
 * Wraps the Facebook SDK as one LoginAccountIF provider. onCreate must run first: it builds the
 * CallbackManager, registers the LoginManager result callback and starts the token and profile
 * trackers. login and logout store the caller's callback in a field, and the SDK events registered
 * in onCreate fire it later; those events arrive only if the host activity forwards results
 * through onActivityResult. loadUser sends a Graph "me" request with a timeout and retries and
 * turns the JSON into a SignIn, while loadUserFriends collects friend ids from "/me/friends". The
 * publish methods build Open Graph story parameters and post them through publishStory.
 */
package rs.dorbevia.selvavik.android.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.facebook.FriendInfo;
import rs.dorbevia.selvavik.android.util.TimeoutedCallback;
import rs.selvavik.player.message.ForgottenPassword;
import rs.selvavik.player.message.SignIn;

public class FacebookLoginAccount implements LoginAccountIF {

    private static int FriendsCapacity = 100;
    /**
     * Timeout handed to each LoadUserHandler's TimeoutedCallback base; when it expires, onTimeout
     * reports the load as failed.
     */
    private static int LoadUserTimeout = 20000;
    /**
     * Permission name that hasPublishPermission looks for in the current token.
     */
    private static String PermissionPublishActions = "publish_actions";
    /**
     * Receives the activity results forwarded by onActivityResult and dispatches them to the
     * LoginManager callback registered in onCreate.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    /**
     * Holds a callback only while a login started by login() is pending. The SDK callback in
     * onCreate reads it at the moment a result arrives, so when it is null the result is only
     * logged.
     */
    private LoginCallback loginCallback;
    private LogoutCallback logoutCallback;
    /**
     * Kept from the last login call; LoadUserHandler reads its convertGuest flag when building the
     * SignIn.
     */
    private Bundle savedInstanceState;
    /**
     * Facebook id from the last successful user load. publishNewTitle puts it into the title story
     * URL, so it is null until loadUser has succeeded.
     */
    private String fbId;
    /**
     * Used to show the toast when a permission request fails.
     */
    private BaseActivity contextActivity;

    public void onCreate(final BaseActivity activity, Bundle savedInstanceState) {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        contextActivity = activity;

        //callBack za login
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (loginCallback != null)
                    loginCallback.onLogin();
                Log.i("FB", "User LoggedIn");
            }

            @Override
            public void onCancel() {
                if (loginCallback != null)
                    loginCallback.onLoginCancelled();
                Log.i("FB", "User canceled LogIn");
            }

            @Override
            public void onError(FacebookException exception) {
                if (loginCallback != null)
                    loginCallback.onLoginFailed();
                Log.i("FB", "Fail to LogIn");
            }
        });
        // Only the change from a token to no token counts as a logout; a refreshed or replaced
        // token fires nothing. Constructing the tracker starts tracking, and onDestroy stops it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {
                // A token that goes away means the user logged out
                if (oldAccessToken != null && currentAccessToken == null) {
                    if (logoutCallback != null) {
                        logoutCallback.onLogout();
                        Log.i("FB", "User LoggedOut");
                    }
                }
            }

        };
        // Has an empty handler and is only stopped again in onDestroy.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
    }

    /**
     * Requires both a token and a cached profile. A token without a loaded Profile still counts as
     * logged out, so login starts the SDK flow again.
     */
    private boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null;
    }

    /**
     * Looks for the publish permission among the permissions granted to the current token.
     */
    private boolean hasPublishPermission() {
        return AccessToken.getCurrentAccessToken().getPermissions().contains(PermissionPublishActions);
    }

    @Override
    public void login(BaseActivity activity, Bundle savedInstanceState, LoginCallback loginCallback) {
        // Cleared first so that, when the user is already logged in, only the callback passed here
        // is notified, and directly; a stale callback from an earlier call cannot fire.
        this.loginCallback = null;
        this.savedInstanceState = savedInstanceState;
        if (isLoggedIn()) {
            loginCallback.onLogin();
        } else {
            this.loginCallback = loginCallback;
            // Only read permissions are requested. The result comes back through onActivityResult
            // to the callback registered in onCreate, which calls this loginCallback.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
        }
    }

    @Override
    public void logout(LogoutCallback logoutCallback) {
        // With no token there is nothing to log out, so the callback fires at once. Otherwise it
        // fires from the access token tracker when the SDK clears the token.
        if (AccessToken.getCurrentAccessToken() == null) {
            logoutCallback.onLogout();
        } else {
            this.logoutCallback = logoutCallback;
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Handles one Graph "me" response under a timeout. A null JSON body creates a fresh handler
     * and request with retry reduced by one, using the same timer, until retry reaches zero and
     * failure is reported. Example: loadUser starts at 3, so up to four requests are made, each
     * with its own timeout.
     */
    private class LoadUserHandler extends TimeoutedCallback implements GraphRequest.GraphJSONObjectCallback {

        private UserLoaderCallback loadCallback;
        private int retry;
        private Timer timer;

        public LoadUserHandler(UserLoaderCallback loadCallback, Timer timer, int retry) {
            super(LoadUserTimeout, timer);
            this.loadCallback = loadCallback;
            this.retry = retry;
            this.timer = timer;
        }

        @Override
        public void onCompleted(JSONObject jsonObject, GraphResponse response) {
            // Responses that come after cancellation or after the timeout has already reported
            // failure are dropped. Otherwise cancel() is called before any outcome is delivered.
            if (isCancled()) {
                return;
            }
            if (isTimouted()) {
                return;
            }
            cancel();
            if (jsonObject != null) {
                // Also stored in the outer fbId field, which publishNewTitle reads later.
                fbId = jsonObject.optString("id");
                String name = jsonObject.optString("name");
                String thirdPartyId = jsonObject.optString("third_party_id");
                Log.i("FacebookService", "tpid:" + (thirdPartyId==null? "null" : thirdPartyId));
                SignIn signIn = new SignIn(fbId, name, thirdPartyId);
                signIn.externalId = fbId;
                signIn.setMail(jsonObject.optString("email"));
                signIn.nameShort = jsonObject.optString("first_name");
                // Taken from the bundle passed to the last login call; false when that bundle was
                // null.
                signIn.convertGuest = savedInstanceState != null ? savedInstanceState.getBoolean("convertGuest") : false;
                String gender = jsonObject.optString("gender");
                if (gender != null && gender != "") {
                    // "male" maps to 1 and any other value to 0.
                    signIn.gender = gender.equals("male") ? 1 : 0;
                }
                loadCallback.onUserLoaded(signIn);
            } else if (retry > 0) {
                retry--;
                // The new handler gets the decremented count, so the chain ends after the original
                // retry value is used up.
                createUserRequest(new LoadUserHandler(loadCallback, timer, retry)).executeAsync();
            } else {
                // Carries the Graph response, which may hold the error; onTimeout passes null
                // instead.
                loadCallback.onUserLoadFailed(response);
            }
        }

        @Override
        protected void onTimeout() {
            loadCallback.onUserLoadFailed(null);
        }
    }

    private GraphRequest createUserRequest(LoadUserHandler handler) {
        Bundle parameters = new Bundle();
        // The field list decides which keys onCompleted can read; picture is requested but not
        // read there.
        parameters.putString("fields", "name,first_name,id,picture,email,third_party_id,gender");
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), handler);
        request.setParameters(parameters);
        return request;
    }

    @Override
    public void loadUser(UserLoaderCallback loadCallback, BaseActivity activity, String guestId) {
        if (loadCallback == null) {
            return;
        }
        // Starts with 3 retries on the app's shared global timer; guestId is not used on this
        // path.
        createUserRequest(new LoadUserHandler(loadCallback, activity.getApp().getGlobalTimer(), 3)).executeAsync();
    }

    @Override
    public void loadUserFriends(final UserFriendsLoaderCallback onLoaded) {
        // Returns without calling onLoaded when not logged in, so the caller gets no answer in
        // that case.
        if (!isLoggedIn()) {
            return;
        }
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // Every branch calls onLoaded, with an empty id list on error or
                        // undecodable data, and the FriendInfo list is always empty; only friend
                        // ids are collected.
                        final ArrayList<String> finalFriends = new ArrayList<>();
                        if (response != null && response.getError() == null) {
                            JSONArray jfriends = decodeFriendsList(response);
                            if (jfriends == null) {
                                onLoaded.onUserFriendsLoaded(new ArrayList<FriendInfo>(), finalFriends);
                            } else {

                                // Entries that are not objects are skipped. An entry without an id
                                // adds an empty string, because optString returns "" for a missing
                                // key.
                                for (int i = 0; i < jfriends.length(); i++) {
                                    JSONObject obj = jfriends.optJSONObject(i);
                                    if (obj != null) {
                                        finalFriends.add(obj.optString("id"));
                                    }
                                }
                                onLoaded.onUserFriendsLoaded(new ArrayList<FriendInfo>(), finalFriends);
                            }
                        } else {
                            onLoaded.onUserFriendsLoaded(new ArrayList<FriendInfo>(), finalFriends);
                        }
                    }
                }
        );
        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,devices");
        // Asks for a single page of up to 5000 friends; paging links in the response are not
        // followed.
        parameters.putString("limit", "5000");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Accepts "data" either as the array itself or as an object that wraps a nested "data" array.
     * Anything else, or a JSON error, gives null, which the caller treats as no friends.
     */
    private static JSONArray decodeFriendsList(GraphResponse response) {
        try {
            Object data = response.getJSONObject().get("data");
            if (data instanceof JSONArray) {
                return (JSONArray) data;
            } else if (data != null && data instanceof JSONObject) {
                return ((JSONObject) data).getJSONArray("data");
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void sendShare(BaseActivity activity) {
        // Shows nothing when the share dialog cannot display link content on this device.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://fb.wordgame.example/application/opengraph/invite_post"))
                    .build();

            shareDialog.show(content);
        }
    }

    @Override
    public void sendInvite(BaseActivity activity, FriendInfo friend) {

    }

    @Override
    public void publishFriendMatchWin(final Activity activity, final String loser, final String gender) {
        // A random value from 0 to 9 goes into the story URL as the type parameter, alongside the
        // loser and gender values as given.
        final int frnd_type = new Random().nextInt(10);
        final Bundle params = new Bundle();
        params.putString("game", "https://fb.wordgame.example/application/opengraph/friendly_win_android.php" + "?type=" + frnd_type + "&looser=" + loser + "&gender=" + gender);
        publishStory(activity, "selvavik:win", params);

    }

    @Override
    public void publishNewTitle(final Activity activity, int title) {
        final Bundle params = new Bundle();
        // The winner parameter is fbId, which is null unless loadUser has already succeeded.
        params.putString("title", "https://fb.wordgame.example/application/opengraph/title.php" + "?level=" + title + "&winner=" + fbId);
        publishStory(activity, "selvavik:earn", params);
    }

    @Override
    public void publishLeagePlace(final Activity activity, int place) {
        // Only places 1 to 5 are published; for example, place 6 returns without sending any
        // request.
        if (place < 1 || place > 5) {
            return;
        }
        final Bundle params = new Bundle();
        params.putString("high_position_holder", "https://fb.wordgame.example/application/opengraph/league_place.php" + "?place=" + place);
        publishStory(activity, "selvavik:is", params);
    }

    /**
     * Posts params to "me/<action>" as a Graph POST. It returns early when the current token lacks
     * the publish permission.
     */
    private void publishStory(final Activity activity, final String action, final Bundle params) {
        if(!hasPublishPermission()){
            return;
        }
        if (!hasPublishPermission()) {
            // request the publish permission here
            loginCallback = new LoginCallback() {
                @Override
                public void onLogin() {
                    if (hasPublishPermission()) {
                        publishStory(activity, action, params);
                    }
                }

                @Override
                public void onLoginFailed() {
                    contextActivity.showToast(R.string.request_cancelled, Toast.LENGTH_SHORT);
                }

                @Override
                public void onForgottenPassword(ForgottenPassword forgottenPassword) {
                }

                @Override
                public void onLoginCancelled() {
                }
            };
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(PermissionPublishActions));
            return;
        }

        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    Log.e("FacebookService", error.getErrorMessage());
                }
            }
        };
        // The action is appended to "me/"; for example, "selvavik:win" posts to "me/selvavik:win"
        // with the game URL as a parameter.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/" + action, params, HttpMethod.POST, callback);
        GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
        Log.i("FacebookService", request.toString());
        // Runs asynchronously; the callback above only logs an error message and nothing is
        // reported to the caller.
        task.execute();
    }

    /**
     * Stops both trackers started in onCreate; the null checks cover an onDestroy call without a
     * prior onCreate.
     */
    public void onDestroy() {
        if (accessTokenTracker != null)
            accessTokenTracker.stopTracking();
        if (profileTracker != null)
            profileTracker.stopTracking();
    }

    public void onResume() {
    }

    public void onPause() {

    }

    /**
     * Must be called from the host activity's onActivityResult; without it, the login callback
     * registered in onCreate never receives the login result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * After this, SDK login and logout events that are still pending are logged but not reported
     * to any caller.
     */
    public void clearCallbacks(){
        logoutCallback = null;
        loginCallback = null;
    }

}
