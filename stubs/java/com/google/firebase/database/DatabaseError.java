/*
 * Stand-in for the Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The in-memory
 * database never fails, so it makes none.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
