// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), not served
// here: told of the data at a path, on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
