/*
 * contains runs hasStation, an exact-match query over every stored row. add appends through
 * addStation, which closes the database after each insert.
 */
package app.history;

import android.content.Context;

import org.json.JSONException;

/**
 * Recent station-status stations, kept in the station_status history table.
 */
public final class StationStatusHistory {
    private final StationDatabase db;

    public StationStatusHistory(Context context) {
        db = new StationDatabase(context);
    }

    public boolean contains(String entry) {
        return db.hasStation(entry);
    }

    public void add(String entry) throws JSONException {
        db.addStation(entry);
    }
}
