/*
 * contains tests the entry against the collection read by getRecentTrainNumbers. add simply calls
 * insertTrainNumber, so its JSONException surfaces at the caller.
 */
package app.history;

import android.content.Context;

import org.json.JSONException;

/**
 * Recent route-schedule trains, kept in the route_schedule history table.
 */
public final class RouteHistory {
    private final RouteScheduleDb db;

    public RouteHistory(Context context) {
        db = new RouteScheduleDb(context);
    }

    public boolean contains(String entry) {
        return db.getRecentTrainNumbers().contains(entry);
    }

    public void add(String entry) throws JSONException {
        db.insertTrainNumber(entry);
    }
}
