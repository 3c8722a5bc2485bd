// Stand-in for Firebase's DatabaseReference: a path in the JSON tree of the file named by the
// system property "firebase.database.file". Path segments walk objects by key and arrays by index,
// so "link/0" is element 0 of the array "link".
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(path + "/" + child);
    }

    /**
     * Reads the file now and answers once, on the main thread: with the value at this path (null
     * when there is none), or with onCancelled when the file cannot be read.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Object value = null;
        DatabaseError error = null;
        String file = System.getProperty("firebase.database.file");
        if (file == null) {
            error = new DatabaseError("No database: the system property firebase.database.file is not set");
        } else {
            try {
                value = new JSONTokener(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).nextValue();
                for (String segment : path.split("/")) {
                    if (value instanceof JSONObject && !segment.isEmpty()) {
                        value = ((JSONObject) value).opt(segment);
                    } else if (value instanceof JSONArray && segment.matches("\\d+")) {
                        value = ((JSONArray) value).opt(Integer.parseInt(segment));
                    } else if (!segment.isEmpty()) {
                        value = null;
                    }
                }
            } catch (Exception e) {
                error = new DatabaseError("Cannot read the database file " + file + ": " + e);
            }
        }
        final Object found = value;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(new DataSnapshot(found));
                }
            }
        });
        return listener;
    }

    /** Each listener gets its one answer, posted when it was added, and is not kept: nothing to remove. */
    public void removeEventListener(ValueEventListener listener) {
    }
}
