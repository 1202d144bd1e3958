/*
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here (see the README): e-mail
 * and password accounts kept in memory for the life of the process, and the user signed in last.
 */
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Unlike Firebase Auth, which checks the request on its servers and completes the returned
     * task later, this stub checks in memory and returns a task that has already finished.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email == null ? "" : email.trim().toLowerCase();
        if (!Patterns.EMAIL_ADDRESS.matcher(key).matches()) {
            return failed("The email address is badly formatted.");
        }
        if (password == null || password.length() < 6) {
            return failed("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        if (users.containsKey(key)) {
            return failed("The email address is already in use by another account.");
        }
        users.put(key, new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), key));
        passwords.put(key, password);
        return signedIn(users.get(key));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email == null ? "" : email.trim().toLowerCase();
        if (!users.containsKey(key)) {
            return failed("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (!passwords.get(key).equals(password)) {
            return failed("The password is invalid or the user does not have a password.");
        }
        return signedIn(users.get(key));
    }

    synchronized Task<Void> delete(FirebaseUser user) {
        users.remove(user.getEmail());
        passwords.remove(user.getEmail());
        if (currentUser == user) currentUser = null;
        return new Task<>(null, null);
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return new Task<>(new AuthResult(user), null);
    }

    private static Task<AuthResult> failed(String message) {
        return new Task<>(null, new Exception(message));
    }
}
