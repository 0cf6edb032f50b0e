// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging: the push token comes back as a succeeded task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return new Task<>(FirebaseInstanceId.getInstance().getToken());
    }
}
