// Stand-in for Jetpack Credential Manager's androidx.credentials.CustomCredential.
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {

    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
