// Stand-in for Google Identity's com.google.android.libraries.identity.googleid.GoogleIdTokenCredential.
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {

    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    private static final String KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    private static final String KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";
    private static final String KEY_GIVEN_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME";
    private static final String KEY_FAMILY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME";

    private GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    /** A credential without a profile picture. */
    public GoogleIdTokenCredential(String id, String idToken, String displayName, String givenName, String familyName) {
        this(bundle(id, idToken, displayName, givenName, familyName));
    }

    private static Bundle bundle(String id, String idToken, String displayName, String givenName, String familyName) {
        Bundle data = new Bundle();
        data.putString(KEY_ID, id);
        data.putString(KEY_ID_TOKEN, idToken);
        data.putString(KEY_DISPLAY_NAME, displayName);
        data.putString(KEY_GIVEN_NAME, givenName);
        data.putString(KEY_FAMILY_NAME, familyName);
        return data;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        // No check here; the real createFrom throws GoogleIdTokenParsingException when the bundle
        // lacks the ID or the token.
        return new GoogleIdTokenCredential(data);
    }

    /** The account's e-mail address. */
    public String getId() {
        return getData().getString(KEY_ID);
    }

    public String getIdToken() {
        return getData().getString(KEY_ID_TOKEN);
    }

    public String getDisplayName() {
        return getData().getString(KEY_DISPLAY_NAME);
    }

    public String getGivenName() {
        return getData().getString(KEY_GIVEN_NAME);
    }

    public String getFamilyName() {
        return getData().getString(KEY_FAMILY_NAME);
    }

    public Uri getProfilePictureUri() {
        // Always null here; the real credential returns the account's picture URI when it has one.
        return null;
    }
}
