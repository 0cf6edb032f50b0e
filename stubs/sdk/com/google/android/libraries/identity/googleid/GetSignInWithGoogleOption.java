// Stand-in for Google Identity's com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption.
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetSignInWithGoogleOption extends CredentialOption {

    private GetSignInWithGoogleOption() {
    }

    public static final class Builder {
        /**
         * The client ID and nonce are dropped here.
         */
        public Builder(String serverClientId) {
        }

        public Builder setNonce(String nonce) {
            return this;
        }

        public GetSignInWithGoogleOption build() {
            return new GetSignInWithGoogleOption();
        }
    }
}
