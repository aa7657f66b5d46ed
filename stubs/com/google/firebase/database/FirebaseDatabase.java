// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), not served
// here: it stands for the database server. One in-memory tree per FirebaseApp; listeners are told
// on the main thread, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class FirebaseDatabase {

    /** Keys that read as 32-bit integers come first, in numeric order; the rest in String order. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer intA = asIntegerKey(a);
        Integer intB = asIntegerKey(b);
        if (intA != null && intB != null) {
            return Integer.compare(intA, intB);
        }
        if (intA != null) {
            return -1;
        }
        if (intB != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    private static final Pattern INTEGER_KEY = Pattern.compile("0|-?[1-9][0-9]{0,9}");
    private static final String FORBIDDEN_KEY_CHARS = ".#$[]/";
    /** In ASCII order, so push keys compare as Strings in the order they were made. */
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    // FirebaseApp.equals compares names, so the instance is matched to its app by identity.
    private static WeakReference<FirebaseApp> instanceApp = new WeakReference<>(null);
    private static FirebaseDatabase instance;

    private static long lastPushMillis;
    private static long pushCounter;

    /** null when empty, else a leaf (String, Long, Double, Boolean) or a branch (TreeMap). */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instanceApp.get() != app) {
            instanceApp = new WeakReference<>(app);
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, parsePath(path));
    }

    /** Stores value at path (null removes it) and tells every listener whose data changed. */
    synchronized void write(List<String> path, Object value) {
        Object stored = toStored(value);
        Map<Registration, Object> before = new LinkedHashMap<>();
        for (Registration registration : registrations) {
            if (overlaps(registration.path, path)) {
                before.put(registration, copyAt(registration.path));
            }
        }
        root = put(root, path, 0, stored);
        for (Map.Entry<Registration, Object> entry : before.entrySet()) {
            Object now = copyAt(entry.getKey().path);
            if (!Objects.equals(entry.getValue(), now)) {
                deliver(entry.getKey(), now);
            }
        }
    }

    /** Keeps the listener for good and sends it the current value at once (posted). */
    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        deliver(registration, copyAt(path));
    }

    /** Drops the listener at path; values already posted to it are not delivered. */
    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.path.equals(path) && registration.listener == listener) {
                registration.removed = true;
            }
        }
        registrations.removeIf(registration -> registration.removed);
    }

    /** Splits a slash path into its keys; empty segments (leading, trailing, doubled) are dropped. */
    static List<String> parsePath(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                checkKey(key);
                keys.add(key);
            }
        }
        return keys;
    }

    /** A new key made of the time and a counter, later keys sorting after earlier ones. */
    static synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushMillis);
        pushCounter = now == lastPushMillis ? pushCounter + 1 : 0;
        lastPushMillis = now;
        return encode(now, 8) + encode(pushCounter, 12);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asBranch(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : null;
    }

    /** A deep copy of a stored node; leaves are immutable and shared. */
    static Object copy(Object node) {
        Map<String, Object> branch = asBranch(node);
        if (branch == null) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : branch.entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    private Object copyAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            Map<String, Object> branch = asBranch(node);
            node = branch == null ? null : branch.get(key);
        }
        return copy(node);
    }

    /** Returns node with value put at path[depth..]; empty branches collapse to null. */
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> branch = asBranch(node);
        if (branch == null) {
            if (value == null) {
                // Nothing is stored below a leaf or a missing node, so there is nothing to remove.
                return node;
            }
            branch = new TreeMap<>(KEY_ORDER);
        }
        String key = path.get(depth);
        Object child = put(branch.get(key), path, depth + 1, value);
        if (child == null) {
            branch.remove(key);
        } else {
            branch.put(key, child);
        }
        return branch.isEmpty() ? null : branch;
    }

    /** Converts a value given to setValue into its stored form, or null when it stores nothing. */
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> branch = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Map keys must be Strings: " + entry.getKey());
                }
                String key = (String) entry.getKey();
                checkKey(key);
                Object child = toStored(entry.getValue());
                if (child != null) {
                    branch.put(key, child);
                }
            }
            return branch.isEmpty() ? null : branch;
        }
        throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
    }

    private static void checkKey(String key) {
        boolean valid = !key.isEmpty();
        for (int i = 0; valid && i < key.length(); i++) {
            valid = FORBIDDEN_KEY_CHARS.indexOf(key.charAt(i)) < 0;
        }
        if (!valid) {
            throw new DatabaseException("Invalid key: \"" + key + "\"");
        }
    }

    private static Integer asIntegerKey(String key) {
        if (!INTEGER_KEY.matcher(key).matches()) {
            return null;
        }
        long number = Long.parseLong(key);
        return number == (int) number ? (int) number : null;
    }

    private static String encode(long number, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (number % 64));
            number /= 64;
        }
        return new String(chars);
    }

    /** True when one path is the other or lies below it. */
    private static boolean overlaps(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }

    private static void deliver(Registration registration, Object value) {
        List<String> path = registration.path;
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!registration.removed) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        volatile boolean removed;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
