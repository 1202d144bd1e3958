/*
 * Stand-in for Firebase Auth's FirebaseUser (see FirebaseAuth).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Deletes this account, and signs it out. */
    public Task<Void> delete() {
        return FirebaseAuth.getInstance().delete(this);
    }
}
