/*
 * Stand-in for the Firebase Realtime Database (not usable here, see the README): a small working
 * database in memory. It holds one tree of JSON values; Gson turns objects into values and back.
 * Listeners may be added from any thread, and are called on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    final Gson gson = new Gson();
    private JsonObject root = new JsonObject();
    /** Each child listener, with the child keys it has been given so far. */
    private final Map<ChildEventListener, ChildListener> childListeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Child keys in the database's order: integer keys first, by value, then the others by text.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asLong(a), y = asLong(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    private static Long asLong(String key) {
        try {
            return Long.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static class ChildListener {
        final List<String> path;
        final List<String> given = new ArrayList<>();

        ChildListener(List<String> path) {
            this.path = path;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** The value at path, or null; a copy, so later writes don't change it. */
    synchronized JsonElement get(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node == null ? null : node.deepCopy();
    }

    synchronized void set(List<String> path, Object value) {
        JsonElement element = value == null ? null : gson.toJsonTree(value);
        if (element != null && element.isJsonNull()) element = null;
        if (path.isEmpty()) {
            root = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } else {
            JsonObject parent = root;
            for (String key : path.subList(0, path.size() - 1)) {
                JsonElement next = parent.get(key);
                if (next == null || !next.isJsonObject()) {
                    if (element == null) return;
                    next = new JsonObject();
                    parent.add(key, next);
                }
                parent = next.getAsJsonObject();
            }
            String last = path.get(path.size() - 1);
            if (element == null) parent.remove(last);
            else parent.add(last, element);
        }
        for (Map.Entry<ChildEventListener, ChildListener> entry : childListeners.entrySet()) {
            deliverNewChildren(entry.getKey(), entry.getValue());
        }
    }

    synchronized void addChildListener(List<String> path, ChildEventListener listener) {
        ChildListener state = new ChildListener(path);
        childListeners.put(listener, state);
        deliverNewChildren(listener, state);
    }

    synchronized void removeChildListener(ChildEventListener listener) {
        childListeners.remove(listener);
    }

    /** Gives the listener each child it has not had yet, in key order. */
    private void deliverNewChildren(final ChildEventListener listener, ChildListener state) {
        JsonElement node = get(state.path);
        List<String> keys = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            keys.addAll(node.getAsJsonObject().keySet());
        }
        Collections.sort(keys, KEY_ORDER);
        String previous = null;
        for (String key : keys) {
            if (!state.given.contains(key)) {
                final DataSnapshot child = new DataSnapshot(node.getAsJsonObject().get(key), gson);
                final String previousKey = previous;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(child, previousKey);
                    }
                });
            }
            previous = key;
        }
        state.given.clear();
        state.given.addAll(keys);
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
