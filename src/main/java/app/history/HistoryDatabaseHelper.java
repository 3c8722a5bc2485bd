/*
 * Opens the file without creating or changing anything. Both callbacks are empty, so a fresh file
 * gets no tables from this helper and existing tables are never dropped by it.
 */
package app.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the shared "HistoryDB" file for the splash screens, which create its tables themselves.
 * It keeps version 5 like the other history helpers, so none of them upgrades or downgrades it.
 */
public final class HistoryDatabaseHelper extends SQLiteOpenHelper {

    public HistoryDatabaseHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
