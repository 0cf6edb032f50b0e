// Stand-in for Jetpack Credential Manager's androidx.credentials.CredentialOption.
package androidx.credentials;

/**
 * Carries none of the library's type or request data.
 */
public abstract class CredentialOption {
}
