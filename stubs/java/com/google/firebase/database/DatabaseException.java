// Stand-in for Firebase's DatabaseException: a failed read, or a value that does not fit the class
// that DataSnapshot.getValue was asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
