/*
 * Keeps the route and schedule search history in the route_schedule table of the shared
 * "HistoryDB" file, one train name/number string per row. insertTrainNumber appends rows,
 * deleteRouteSchedule removes one row at a time by sno, and getRecentTrainNumbers lists the ten
 * newest.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import java.util.ArrayList;

import org.json.JSONException;

public final class RouteScheduleDb extends SQLiteOpenHelper {
    public final void insertTrainNumber(String train_name_number) throws JSONException {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("train_name_number", train_name_number);
            database.insert("route_schedule", null, values);
            database.close();
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
        }
    }

    public final boolean deleteRouteSchedule(String sno) {
        try {
            // The sno is bound as a parameter rather than placed in the SQL text. The method
            // returns true whenever execSQL does not throw, including when no row has that sno, so
            // true does not prove a row was removed.
            getReadableDatabase().execSQL("delete from route_schedule where sno = ?", new Object[]{sno});
            return true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e.getMessage());
            return false;
        }
    }

    public RouteScheduleDb(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    public final ArrayList<String> getRecentTrainNumbers() {
        ArrayList<String> trainNumbers = new ArrayList<>();
        // Rows come newest first by sno, at most 10. An empty table gives an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("select * from route_schedule ORDER BY sno DESC LIMIT 10", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String trainNumber = cursor.getString(cursor.getColumnIndex("train_name_number"));
            cursor.moveToNext();
            trainNumbers.add(trainNumber);
        }
        cursor.close();
        return trainNumbers;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS route_schedule (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A version rise drops this history and recreates the table empty.
        database.execSQL("DROP TABLE IF EXISTS route_schedule");
        database.execSQL("create table IF NOT EXISTS route_schedule (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }
}
