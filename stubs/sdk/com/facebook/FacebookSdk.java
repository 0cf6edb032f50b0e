// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (no network; keeps the app context for the stored session).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
    }

    public static void setClientToken(String clientToken) {
    }

    public static void setAutoInitEnabled(boolean flag) {
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
    }

    /** Keeps the application context and restores the session stored by an earlier login. */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        AccessToken.loadCurrentAccessToken();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
