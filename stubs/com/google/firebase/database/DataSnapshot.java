// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), not served
// here: an immutable copy of the data at one path, taken when the event was raised.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    /** A private copy in stored form, never changed: null, a leaf or a branch. */
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last key of this snapshot's path; null at the root. */
    public String getKey() {
        return key;
    }

    /** The data at a path below this one ("a/b" allowed); its value is null when missing. */
    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.parsePath(path);
        Object node = value;
        for (String childKey : keys) {
            Map<String, Object> branch = FirebaseDatabase.asBranch(node);
            node = branch == null ? null : branch.get(childKey);
        }
        return new DataSnapshot(keys.isEmpty() ? key : keys.get(keys.size() - 1), node);
    }

    /** The direct children in key order; none for a leaf or missing data. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        Map<String, Object> branch = FirebaseDatabase.asBranch(value);
        if (branch != null) {
            for (Map.Entry<String, Object> entry : branch.entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public boolean hasChildren() {
        return FirebaseDatabase.asBranch(value) != null;
    }

    /** A String, Long, Double or Boolean; a new Map (in key order) for a branch; null if missing. */
    public Object getValue() {
        return toPlain(value);
    }

    /**
     * The value if it is a valueType; any other value is turned into text when a String is asked
     * for. Otherwise null.
     */
    public <T> T getValue(Class<T> valueType) {
        Object plain = getValue();
        if (plain == null) {
            return null;
        }
        if (valueType.isInstance(plain)) {
            return valueType.cast(plain);
        }
        if (valueType == String.class) {
            return valueType.cast(String.valueOf(plain));
        }
        return null;
    }

    private static Object toPlain(Object node) {
        Map<String, Object> branch = FirebaseDatabase.asBranch(node);
        if (branch == null) {
            return node;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : branch.entrySet()) {
            map.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }
}
