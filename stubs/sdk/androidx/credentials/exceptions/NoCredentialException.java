// Stand-in for Jetpack Credential Manager's androidx.credentials.exceptions.NoCredentialException.
package androidx.credentials.exceptions;

public class NoCredentialException extends GetCredentialException {

    public NoCredentialException() {
        super("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", null);
    }
}
