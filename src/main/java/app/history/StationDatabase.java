/*
 * Keeps station names the user looked up. addStation appends one row, hasStation checks for an
 * exact name, and getAllStations returns the ten newest names. The table is created on open as
 * well as on create, so it exists no matter which helper first made the shared file.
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
 * Recent station lookups in table station_status of the shared "HistoryDB" file.
 */
public final class StationDatabase extends SQLiteOpenHelper {

    public StationDatabase(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS station_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, station_name text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS station_status");
        database.execSQL("create table IF NOT EXISTS station_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, station_name text)");
    }

    public final void addStation(String station_name) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("station_name", station_name);
        database.insert("station_status", null, values);
        // Closing here ends the helper's cached connection, and the next getReadableDatabase or
        // getWritableDatabase call opens a new one.
        database.close();
    }

    public final boolean hasStation(String station_name) {
        // The comparison is exact and case-sensitive, so "Surat" and "SURAT" count as different
        // stations.
        Cursor cursor = getReadableDatabase().rawQuery("select sno from station_status where station_name=?", new String[]{station_name});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * At most 10 stations, newest first.
     */
    public final ArrayList<String> getAllStations() {
        ArrayList<String> stations = new ArrayList<>();
        // Newest first, since sno only grows; rows beyond ten remain stored but are not read.
        Cursor cursor = getReadableDatabase().rawQuery("select * from station_status ORDER BY sno DESC LIMIT 10", null);
        // With no rows, the loop never runs and the list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            stations.add(cursor.getString(cursor.getColumnIndex("station_name")));
            cursor.moveToNext();
        }
        cursor.close();
        return stations;
    }
}
