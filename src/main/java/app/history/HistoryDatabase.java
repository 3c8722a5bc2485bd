/*
 * Stores and reads back trains-between-stations searches. saveHistory inserts one row, hasHistory
 * tests for a row equal on all five fields, and getHistory returns the latest ten. The helper
 * shares the "HistoryDB" file and version 5 with the other history helpers, so whichever opens the
 * file first decides which onCreate runs.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Past trains-between-stations searches in table search_train_btw_stations of "HistoryDB". The
 * splash does not create this table, so it is created whenever the file is opened.
 */
public final class HistoryDatabase extends SQLiteOpenHelper {
    private static final String CREATE_TABLE = "create table IF NOT EXISTS search_train_btw_stations (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text)";

    public HistoryDatabase(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // IF NOT EXISTS makes this a no-op on every open after the first.
        database.execSQL(CREATE_TABLE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrading drops the table, so saved searches are lost rather than migrated.
        database.execSQL("DROP TABLE IF EXISTS search_train_btw_stations");
        database.execSQL(CREATE_TABLE);
    }

    public final void saveHistory(String src, String dst, String day, String month, String year) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("src", src);
        values.put("dst", dst);
        values.put("day", day);
        values.put("month", month);
        values.put("year", year);
        database.insert("search_train_btw_stations", null, values);
    }

    public final boolean hasHistory(String src, String dst, String day, String month, String year) {
        // Values go in as bound arguments, so text with quotes is matched literally.
        Cursor cursor = getReadableDatabase().rawQuery("select sno from search_train_btw_stations where src=? and dst=? and day=? and month=? and year=?", new String[]{src, dst, day, month, year});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * At most 10 rows [sno, src, dst, day, month, year], newest first.
     */
    public final ArrayList<ArrayList<String>> getHistory() {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        // sno only grows, so descending sno puts the newest first. Older rows stay in the table
        // and are only left out of the read.
        Cursor cursor = getReadableDatabase().rawQuery("select * from search_train_btw_stations ORDER BY sno DESC LIMIT 10", null);
        // On an empty table, moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArrayList<String> row = new ArrayList<>();
            for (String column : new String[]{"sno", "src", "dst", "day", "month", "year"}) {
                row.add(cursor.getString(cursor.getColumnIndex(column)));
            }
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return rows;
    }
}
