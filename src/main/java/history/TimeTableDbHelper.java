/*
 * Wraps a SQLite database at version 5 that holds one table of saved train entries, each keyed by
 * an autoincrementing sno. saveTrain appends a row, and getSavedTrains reads back the rows with
 * the highest sno. onOpen reruns the create statement, which IF NOT EXISTS makes harmless. Any
 * version change drops the table, so saved entries are lost.
 */
package history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Recent timetable lookups in table time_table of "HistoryDB".
 */
public final class TimeTableDbHelper extends SQLiteOpenHelper {

    public TimeTableDbHelper(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS time_table (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade discards all saved rows; the statement below rebuilds an empty table.
        database.execSQL("DROP TABLE IF EXISTS time_table");
        database.execSQL("create table IF NOT EXISTS time_table (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    public final void saveTrain(String train_name_number) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("train_name_number", train_name_number);
        database.insert("time_table", null, values);
    }

    /**
     * At most 10 trains, newest first.
     */
    public final ArrayList<String> getSavedTrains() {
        ArrayList<String> trains = new ArrayList<>();
        // AUTOINCREMENT makes sno only grow, so ordering it descending puts the latest insert
        // first; with rows 1 to 12, rows 12 down to 3 are returned.
        Cursor cursor = getReadableDatabase().rawQuery("select * from time_table ORDER BY sno DESC LIMIT 10", null);
        // On an empty table isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            trains.add(cursor.getString(cursor.getColumnIndex("train_name_number")));
            cursor.moveToNext();
        }
        cursor.close();
        return trains;
    }
}
