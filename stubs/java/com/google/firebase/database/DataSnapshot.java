/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): a copy of the
 * value at one path.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSnapshot {

    private final JsonElement value;
    private final Gson gson;

    DataSnapshot(JsonElement value, Gson gson) {
        this.value = value;
        this.gson = gson;
    }

    /**
     * Maps the JSON with Gson, which reads fields directly; Firebase maps values through its own
     * class mapper of getters, setters and public fields.
     */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : gson.fromJson(value, valueType);
    }

    public boolean hasChild(String path) {
        JsonElement node = value;
        for (String part : path.split("/")) {
            if (node == null || !node.isJsonObject()) return false;
            node = node.getAsJsonObject().get(part);
        }
        return node != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            List<String> keys = new ArrayList<>(value.getAsJsonObject().keySet());
            Collections.sort(keys, FirebaseDatabase.KEY_ORDER);
            for (String childKey : keys) {
                children.add(new DataSnapshot(value.getAsJsonObject().get(childKey), gson));
            }
        }
        return children;
    }
}
