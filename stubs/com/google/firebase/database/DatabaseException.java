// Stand-in for the Firebase Realtime Database client (com.google.firebase.database), not served
// here: thrown for values or keys the database cannot store, and made by DatabaseError.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
