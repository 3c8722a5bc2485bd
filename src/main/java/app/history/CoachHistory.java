/*
 * contains looks the entry up in whatever getRecentTrainNumbers returns, so it sees only the
 * entries that read yields. add hands the entry to insertTrainNumber and lets its JSONException
 * pass to the caller.
 */
package app.history;

import android.content.Context;

import org.json.JSONException;

/**
 * Recent coach-locator trains, kept in the coach_loactor history table.
 */
public final class CoachHistory {
    private final CoachHistoryDb db;

    public CoachHistory(Context context) {
        db = new CoachHistoryDb(context);
    }

    public boolean contains(String entry) {
        return db.getRecentTrainNumbers().contains(entry);
    }

    public void add(String entry) throws JSONException {
        db.insertTrainNumber(entry);
    }
}
