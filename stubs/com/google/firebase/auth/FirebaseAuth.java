// Stand-in for Firebase Authentication (com.google.firebase.auth), not served here: it stands for
// the sign-in service. Anonymous sign-in succeeds at once with one user per FirebaseApp.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class FirebaseAuth {

    // FirebaseApp.equals compares names, so the instance is matched to its app by identity.
    private static WeakReference<FirebaseApp> instanceApp = new WeakReference<>(null);
    private static FirebaseAuth instance;

    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instanceApp.get() != app) {
            instanceApp = new WeakReference<>(app);
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Signs in (again, the same user) and returns an already successful task. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(uid);
        }
        return Tasks.forResult(new AuthResult(currentUser));
    }

    /** null until signInAnonymously has been called. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
