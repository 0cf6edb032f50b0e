// Stand-in for Jetpack Credential Manager's androidx.credentials.CredentialManager: answers with the one local stand-in Google account.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

public class CredentialManager {

    /** The one local stand-in Google account. */
    public static final String STAND_IN_SUB = "100000000000000000001";
    public static final String STAND_IN_EMAIL = "standin@example.com";
    public static final String STAND_IN_GIVEN_NAME = "Stand-in";
    public static final String STAND_IN_FAMILY_NAME = "User";

    private static GetCredentialException nextError;

    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    /**
     * Test hook: the next request ends in onError(error); a GetCredentialCancellationException is the
     * user cancelling, a NoCredentialException a device without a Google account.
     */
    public static void failNextRequest(GetCredentialException error) {
        nextError = error;
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // The request's options and the cancellation signal are ignored, so every call succeeds
        // with the same account unless failNextRequest armed an error.
        final GetCredentialException error = nextError;
        nextError = null;
        if (error != null) {
            executor.execute(() -> callback.onError(error));
            return;
        }
        final GoogleIdTokenCredential credential = new GoogleIdTokenCredential(STAND_IN_EMAIL, idToken(),
                STAND_IN_GIVEN_NAME + " " + STAND_IN_FAMILY_NAME, STAND_IN_GIVEN_NAME, STAND_IN_FAMILY_NAME);
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    /** An unsigned JWT whose payload names the stand-in account. */
    private static String idToken() {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(("{\"sub\":\"" + STAND_IN_SUB + "\",\"email\":\"" + STAND_IN_EMAIL + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        // Unlike a Google ID token, this one is unsigned and its payload lacks iss, aud and exp.
        return header + "." + payload + ".stand-in";
    }
}
