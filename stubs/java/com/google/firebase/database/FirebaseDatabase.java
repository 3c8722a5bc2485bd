// Stand-in for the Firebase Realtime Database: there is no Firebase project here, so the database
// is the JSON tree of the file named by the system property "firebase.database.file".
package com.google.firebase.database;

public final class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
