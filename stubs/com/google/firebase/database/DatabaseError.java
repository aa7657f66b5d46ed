// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), not served
// here: the in-memory tree never cancels a listener, so nothing here makes an error.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
