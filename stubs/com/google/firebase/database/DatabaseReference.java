// Stand-in for a node of Firebase's realtime database, kept in memory.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps values in memory only; Firebase syncs them with its server.
 */
public class DatabaseReference {

    private final Map<String, DatabaseReference> children = new LinkedHashMap<>();
    private Object value;

    public synchronized DatabaseReference child(String path) {
        DatabaseReference child = children.get(path);
        if (child == null) {
            child = new DatabaseReference();
            children.put(path, child);
        }
        return child;
    }

    public synchronized void setValue(Object value) {
        this.value = value;
    }

    public synchronized void removeValue() {
        value = null;
        children.clear();
    }

    public synchronized Object getValue() {
        return value;
    }
}
