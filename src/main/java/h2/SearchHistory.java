package h2;

import android.content.Context;

import org.json.JSONException;

import app.history.StationDatabase;

/**
 * Recent station-status stations, kept in the station_status history table.
 */
public final class SearchHistory {
    private final StationDatabase db;

    public SearchHistory(Context context) {
        db = new StationDatabase(context);
    }

    public boolean contains(String entry) {
        return db.hasStation(entry);
    }

    public void add(String entry) throws JSONException {
        db.addStation(entry);
    }
}
