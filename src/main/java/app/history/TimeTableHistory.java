/*
 * Adapts TimeTableDbHelper from the history package to the same contains and add pair as the other
 * history wrappers. contains searches the list from getSavedTrains, and add calls saveTrain.
 */
package app.history;

import android.content.Context;

import org.json.JSONException;

import history.TimeTableDbHelper;

/**
 * Recent timetable trains, kept in the time_table history table.
 */
public final class TimeTableHistory {
    private final TimeTableDbHelper db;

    public TimeTableHistory(Context context) {
        db = new TimeTableDbHelper(context);
    }

    public boolean contains(String entry) {
        return db.getSavedTrains().contains(entry);
    }

    public void add(String entry) throws JSONException {
        db.saveTrain(entry);
    }
}
