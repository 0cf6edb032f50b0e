// Stand-in for Jetpack Credential Manager's androidx.credentials.exceptions.GetCredentialCancellationException.
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {

    public GetCredentialCancellationException() {
        super("android.credentials.GetCredentialException.TYPE_USER_CANCELED", null);
    }
}
