// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: one fixed stand-in push token.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    public static final String STAND_IN_TOKEN = "stand-in-push-token";

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return STAND_IN_TOKEN;
    }
}
