/*
 * Signs in with a Google ID token through the AndroidX Credential Manager and turns the signed-in
 * account into a SignIn. login first reuses the GoogleLoginInfo saved in user preferences;
 * otherwise it requests a credential. From the credential it decodes the middle part of the ID
 * token to read the "sub" claim, saves a new GoogleLoginInfo and reports the login. loadUser must
 * follow a successful login, because it reads the account field set there. Share, invite and
 * publish do nothing, and loadUserFriends reports two empty lists.
 */
package rs.dorbevia.selvavik.android.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.facebook.FriendInfo;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.player.message.SignIn;

public class GoogleLoginAccount implements LoginAccountIF {

    /**
     * Set by login, either from preferences or from a fresh credential. loadUser dereferences it,
     * so it is null until a login has succeeded.
     */
    private GoogleLoginInfo account;
    private Bundle savedInstanceState;
    private BaseActivity activity = null;

    @Override
    public void login(BaseActivity activity, Bundle savedInstanceState, LoginCallback loginCallback) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        // A saved sign-in skips the credential request entirely and reports the login at once.
        GoogleLoginInfo lastGoogleInfo = activity.getApp().getUserPreferences().getGoogleLastSignIn();
        if(lastGoogleInfo != null){
            account = lastGoogleInfo;
            loginCallback.onLogin();
            return;
        }

        // The request below carries the server client id from resources and a fresh random nonce
        // on every login attempt.
        CredentialManager credentialManager = CredentialManager.create(activity);

// Initialize a Google ID Token request option
        GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(
                this.activity.getApp().getResources().getString(R.string.google_server_client_id))
                .setNonce(UUID.randomUUID().toString())
                .build();

// Create a credential request using the Google ID Token request option
        GetCredentialRequest credentialRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();

        // Used to cancel the request
        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(loginCallback::onLoginCancelled);

        // Results are delivered on the activity's main executor, so the callbacks can touch the
        // activity and its UI.
        credentialManager.getCredentialAsync(
                activity,
                credentialRequest,
                cancellationSignal,
                activity.getMainExecutor(),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        // supply ID token into sign-in/sign-up
                        handleSignIn(result, loginCallback);
                    }

                    // Handle exception
                    @Override
                    public void onError(GetCredentialException e) {
                        if (e instanceof GetCredentialCancellationException) {
                            loginCallback.onLoginCancelled();
                        } else if (e instanceof NoCredentialException) {
                            // With no credential available, the user sees a connection-problem
                            // dialog and the current account is logged out; loginCallback is not
                            // called on this path.
                            GoogleLoginAccount.this.activity.showDialogPriemptive(GoogleLoginAccount.this.activity.getApp().getDialogBuilder().buildConnectionProblem(GoogleLoginAccount.this.activity, 5));
                            GoogleLoginAccount.this.activity.getApp().getLoginManager().logoutCurrentAccount();
                        } else {
                            loginCallback.onLoginFailed();
                        }
                    }
                }
        );
    }

    /**
     * Handles only a custom credential of the Google ID token type. Any other credential, a token
     * that yields no payload, or a JSON error ends without calling loginCallback.
     */
    private void handleSignIn(GetCredentialResponse result, LoginCallback loginCallback) {
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();

        if (credential instanceof CustomCredential) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                // Use googleIdTokenCredential and extract the ID to validate and
                // authenticate on your server.
                try {
                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.getData());
                    String payload = getPayload(googleIdTokenCredential);
                    if(payload != null){
                        // Decoded as base64url, the encoding used for the parts of the token;
                        // getPayload has already restored the missing padding.
                        byte[] decodedByte = Base64.decode(payload, Base64.URL_SAFE| Base64.NO_WRAP);
                        JSONObject jsonObject = new JSONObject(new String(decodedByte, StandardCharsets.UTF_8));
                        // The "sub" claim becomes the googleId, and the email comes from the
                        // credential id passed as the last argument.
                        final String googleId = (String) jsonObject.get("sub");
                        account = new GoogleLoginInfo(googleId
                                , googleIdTokenCredential.getDisplayName()
                                , googleIdTokenCredential.getGivenName()
                                , googleIdTokenCredential.getFamilyName()
                                , googleIdTokenCredential.getProfilePictureUri()
                                , googleIdTokenCredential.getId());
                        // Saved so that the next login skips the credential request.
                        activity.getApp().getUserPreferences().setGoogleLastSignIn(account);
                        loginCallback.onLogin();
                    }
                } catch (JSONException e) {
                    Logger.getInstance().logDebug("GoogleSignIn", "Error" + ": " + e);
                }
            }
        }
    }

    // Returns the base64 payload part of the ID token, padded to a multiple of 4
    private String getPayload(GoogleIdTokenCredential googleIdTokenCredential) {
        String idToken = googleIdTokenCredential.getIdToken();
        if (idToken.isEmpty()) {
            return null;
        }

        String[] parts = idToken.split("\\.");
        // A token that does not consist of exactly three dot-separated parts yields null, and
        // handleSignIn stops.
        if (parts.length != 3) {
            return null;
        }

        String payload = parts[1];
        // Example: a 22-character payload has remainder 2, so padlen is 2 and two "=" are
        // appended. A 24-character payload has remainder 0, so padlen is (4-0)%4 = 0 and nothing
        // is added.
        int remainder = payload.length() % 4;
        int padlen = (4 - remainder) % 4;
        if (padlen > 0) {
            StringBuilder sb = new StringBuilder(payload.length() + padlen);
            sb.append(payload);
            for (int i = 0; i < padlen; i++) {
                sb.append("=");
            }
            payload = sb.toString();
        }
        return payload;
    }

    @Override
    public void loadUser(UserLoaderCallback loadCallback, BaseActivity activity, String guestId) {
        if(loadCallback == null){
            return;
        }
        // The device ANDROID_ID replaces the given guestId when it is available, the same rule
        // GuestLoginAccount uses.
        String androidId = GuestLoginAccount.computeUniqueDeviceId(activity);
        if (androidId != null) {
            guestId = androidId;
        }

        // The first argument is "0" and the Google id takes the third slot. userType is 2 here,
        // while guests use 1.
        SignIn signIn = new SignIn("0", getName(), account.getGoogleId());
        signIn.externalId = account.getGoogleId();
        signIn.userType = 2;
        signIn.guestId = guestId;
        signIn.googleId = account.getGoogleId();
        signIn.nameShort = getNameShort();
        signIn.googlePhotoUrl = account.getPhotoUrl();

        signIn.mail = account.getEmail();
        signIn.convertGuest = savedInstanceState != null ? savedInstanceState.getBoolean("convertGuest") : false;
        signIn.photoUrl = account.getPhotoUrl();
        loadCallback.onUserLoaded(signIn);
    }

    /**
     * A display name such as "player@mail" yields "player". A name without "@", or one that starts
     * with "@", is returned unchanged, and null stays null.
     */
    private String getName() {
        if(account.getDisplayName() != null){
            if(account.getDisplayName().contains("@")){
                String[] split = account.getDisplayName().split("@");
                if(split[0]!= null && !split[0].isEmpty()){
                    return split[0];
                }
            }

        }

        return account.getDisplayName();
    }

    /**
     * Falls back from the given name to the family name, skipping the literal text "null", then to
     * the part of the display name before "@". A display name without "@" gives an empty string,
     * not the name itself.
     */
    private String getNameShort() {
        if(account.getGivenName() != null && !"null".equals(account.getGivenName())){
            return account.getGivenName();
        }
        else if(account.getFamilyName() != null && !"null".equals(account.getFamilyName())){
            return account.getFamilyName();
        }
        else if(account.getDisplayName() != null){
            if(account.getDisplayName().contains("@")){
                String[] split = account.getDisplayName().split("@");
                if(split[0]!= null && !split[0].isEmpty()){
                    return split[0];
                }
            }
        }

        return "";
    }

    @Override
    public void loadUserFriends(UserFriendsLoaderCallback onLoaded) {
        // Reports two empty lists at once, since this provider loads no friends.
        onLoaded.onUserFriendsLoaded(new ArrayList<>(), new ArrayList<>());
    }

    @Override
    public void logout(LogoutCallback logoutCallback) {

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

    /**
     * Snapshot of the signed-in account, saved to and read back from user preferences. A null
     * picture URI is stored as an empty string.
     */
    public static class GoogleLoginInfo {
        private final String googleId;
        private final String email;
        private final String displayName;
        private final String givenName;
        private final String familyName;
        private final String photoUrl;

        public GoogleLoginInfo(String googleId, String displayName, String givenName, String familyName, Uri profilePictureUri, String email) {
            this.googleId = googleId;
            this.displayName = displayName;
            this.givenName = givenName;
            this.familyName = familyName;
            this.photoUrl = profilePictureUri != null? profilePictureUri.toString() :"";
            this.email = email;
        }

        public String getGoogleId() {
            return googleId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getGivenName() {
            return givenName;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getEmail() {
            return email;
        }
    }
}
