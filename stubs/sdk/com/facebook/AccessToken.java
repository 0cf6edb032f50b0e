// Stand-in for the Facebook SDK's com.facebook.AccessToken: a token of the one local stand-in account, kept in SharedPreferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static final String PREFERENCES = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String KEY_PERMISSIONS = "permissions";
    private static AccessToken current;

    private final Set<String> permissions;

    public AccessToken(Collection<String> permissions) {
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Stores the token (null logs out) and tells the started trackers on the main looper. */
    public static void setCurrentAccessToken(final AccessToken token) {
        final AccessToken old = current;
        current = token;
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
            (token == null ? editor.remove(KEY_PERMISSIONS) : editor.putStringSet(KEY_PERMISSIONS, token.permissions)).apply();
        }
        for (final AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.TRACKING)) {
            new Handler(Looper.getMainLooper()).post(() -> tracker.onCurrentAccessTokenChanged(old, token));
        }
    }

    static void loadCurrentAccessToken() {
        Set<String> permissions = FacebookSdk.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getStringSet(KEY_PERMISSIONS, null);
        current = permissions == null ? null : new AccessToken(permissions);
        Profile.setCurrentProfile(current == null ? null : Profile.standIn());
    }
}
