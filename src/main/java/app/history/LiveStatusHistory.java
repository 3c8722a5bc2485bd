/*
 * contains searches the collection from getRecentTrainNumbers, so only entries that read yields
 * count. add passes the entry to insertTrainNumber, and its JSONException reaches the caller
 * unchanged.
 */
package app.history;

import android.content.Context;

import org.json.JSONException;

/**
 * Recent live-status trains, kept in the live_status1 history table.
 */
public final class LiveStatusHistory {
    private final LiveStatusDb db;

    public LiveStatusHistory(Context context) {
        db = new LiveStatusDb(context);
    }

    public boolean contains(String entry) {
        return db.getRecentTrainNumbers().contains(entry);
    }

    public void add(String entry) throws JSONException {
        db.insertTrainNumber(entry);
    }
}
