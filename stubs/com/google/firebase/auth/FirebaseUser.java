// Stand-in for Firebase Authentication (com.google.firebase.auth), not served here: the signed-in
// user, known only by its id.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
