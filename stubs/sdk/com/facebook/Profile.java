// Stand-in for the Facebook SDK's com.facebook.Profile; also names the one local stand-in account.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class Profile {

    /** The one local stand-in account that every login signs in as. */
    public static final String STAND_IN_ID = "100000000000001";
    public static final String STAND_IN_NAME = "Stand-in User";
    public static final String STAND_IN_FIRST_NAME = "Stand-in";
    public static final String STAND_IN_EMAIL = "standin@example.com";
    public static final String STAND_IN_THIRD_PARTY_ID = "StandInThirdPartyId0001";
    public static final String STAND_IN_GENDER = "male";

    private static Profile current;

    private Profile() {
    }

    /** The stand-in account's profile. */
    public static Profile standIn() {
        return new Profile();
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Tells the started trackers on the main looper. */
    public static void setCurrentProfile(final Profile profile) {
        final Profile old = current;
        current = profile;
        for (final ProfileTracker tracker : new ArrayList<>(ProfileTracker.TRACKING)) {
            new Handler(Looper.getMainLooper()).post(() -> tracker.onCurrentProfileChanged(old, profile));
        }
    }
}
