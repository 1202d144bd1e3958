/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): a path in
 * the in-memory tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : Arrays.asList(pathString.split("/"))) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference getRef() {
        return this;
    }

    /** Replaces the value here; null removes it. */
    public Task<Void> setValue(Object value) {
        database.set(path, value);
        return new Task<>(null, null);
    }

    /** Calls the listener once, with the value here as it is then. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        database.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(database.get(path), database.gson));
            }
        });
    }

    /** Calls the listener with each child here in key order, then with each child added later. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    /** Stops calling the listener. */
    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(listener);
    }
}
