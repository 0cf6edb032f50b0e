// Stand-in for Jetpack Credential Manager's androidx.credentials.GetCredentialRequest.
package androidx.credentials;

public class GetCredentialRequest {

    private GetCredentialRequest() {
    }

    public static final class Builder {
        public Builder addCredentialOption(CredentialOption credentialOption) {
            // Drops the option; the library keeps each one in the request.
            return this;
        }

        public GetCredentialRequest build() {
            return new GetCredentialRequest();
        }
    }
}
