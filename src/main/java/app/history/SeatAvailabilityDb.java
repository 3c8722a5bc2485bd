/*
 * Records seat-availability searches. addSearch inserts one row, hasSearch looks for a row equal
 * on all six stored fields, and getSavedSearches returns the latest ten. It shares "HistoryDB" at
 * version 5 with the other helpers and makes sure its own table exists on every open, so any of
 * them may create the file first.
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
 * Past seat availability searches in table seat_availability of "HistoryDB". A station-only
 * search stores "" as its train and "ZZ" as day, month and year when no date was picked.
 */
public final class SeatAvailabilityDb extends SQLiteOpenHelper {
    /**
     * addSearch never writes the quota and class columns, so they stay NULL, and no read here
     * returns them.
     */
    private static final String CREATE_TABLE = "create table IF NOT EXISTS seat_availability (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text, quota text, class text)";

    public SeatAvailabilityDb(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only this table is dropped and rebuilt, so its saved searches are lost on upgrade.
        database.execSQL("DROP TABLE IF EXISTS seat_availability");
        database.execSQL(CREATE_TABLE);
    }

    public final void addSearch(String src, String dst, String day, String month, String year, String train) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("src", src);
        values.put("dst", dst);
        values.put("day", day);
        values.put("month", month);
        values.put("year", year);
        values.put("train_name_number", train);
        database.insert("seat_availability", null, values);
    }

    public final boolean hasSearch(String src, String dst, String day, String month, String year, String train) {
        // Matching is exact and case-sensitive. A station-only search must pass "" as train to
        // find its own row, since that is the value addSearch stored.
        Cursor cursor = getReadableDatabase().rawQuery("select sno from seat_availability where src=? and dst=? and day=? and month=? and year=? and train_name_number=?", new String[]{src, dst, day, month, year, train});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * At most 10 rows [sno, src, dst, day, month, year, train_name_number], newest first.
     */
    public final ArrayList<ArrayList<String>> getSavedSearches() {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        // Descending sno puts the newest first, because AUTOINCREMENT never reuses or lowers it.
        // LIMIT 10 caps only the read, not the stored rows.
        Cursor cursor = getReadableDatabase().rawQuery("select * from seat_availability ORDER BY sno DESC LIMIT 10", null);
        // An empty table leaves the cursor past the last row at once, which gives an empty list.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArrayList<String> row = new ArrayList<>();
            for (String column : new String[]{"sno", "src", "dst", "day", "month", "year", "train_name_number"}) {
                row.add(cursor.getString(cursor.getColumnIndex(column)));
            }
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return rows;
    }
}
