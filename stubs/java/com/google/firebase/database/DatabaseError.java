// Stand-in for Firebase's DatabaseError: why the JSON file behind the database could not be read.
package com.google.firebase.database;

public final class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
