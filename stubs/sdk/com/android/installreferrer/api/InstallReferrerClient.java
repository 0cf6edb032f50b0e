// Stand-in for Play Install Referrer's com.android.installreferrer.api.InstallReferrerClient: an organic Play install.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {

    public interface InstallReferrerResponse {
        int OK = 0;
    }

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    /** What Play answers for an install that came from no campaign. */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic");
    }

    public void endConnection() {
    }
}
