/*
 * Records train name/number strings looked up for live status in the live_status1 table of the
 * shared "HistoryDB" file. Single quotes are removed on each path: insertTrainNumber removes them
 * before storing, refreshTrainStatus before building its query, and getRecentTrainNumbers on what
 * it reads. refreshTrainStatus moves an existing matching row to the newest position by deleting
 * it and inserting it again, and getRecentTrainNumbers lists the ten newest.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import java.util.ArrayList;

public final class LiveStatusDb extends SQLiteOpenHelper {
    public final boolean refreshTrainStatus(String train_name_number) {
        boolean result = false;
        // The value is placed inside a single-quoted SQL literal, so quotes are removed first.
        // This still matches stored rows because insertTrainNumber removes quotes the same way. A
        // null argument throws a NullPointerException at replaceAll.
        Cursor cursor = getReadableDatabase().rawQuery("select * from live_status1 where train_name_number='" + train_name_number.replaceAll("'", "") + "'", null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            String sno = cursor.getString(cursor.getColumnIndex("sno"));
            try {
                // Only the first matching row is deleted. The re-insert below then gives the train
                // a new sno above all others.
                getReadableDatabase().execSQL("delete from live_status1 where sno = " + sno);
                result = true;
            } catch (Exception e) {
                System.out.println("DB=-=- deleteException:: " + e.getMessage());
            }
            if (result) {
                try {
                    insertTrainNumber(train_name_number);
                } catch (Exception ignored) {
                }
            }
            // True whenever a match was found, whatever happened to the delete or the insert.
            result = true;
        }
        cursor.close();
        return result;
    }

    public final void insertTrainNumber(String train_name_number) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            // Any failure here, including a null argument, is printed and swallowed.
            values.put("train_name_number", train_name_number.replaceAll("'", ""));
            database.insert("live_status1", null, values);
            database.close();
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
        }
    }

    public LiveStatusDb(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS live_status1 (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS live_status1");
        database.execSQL("create table IF NOT EXISTS live_status1 (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    public final ArrayList<String> getRecentTrainNumbers() {
        ArrayList<String> trainNumbers = new ArrayList<>();
        // At most 10 entries come back, newest first. An empty table gives an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("select * from live_status1 ORDER BY sno DESC LIMIT 10", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String trainNumber = cursor.getString(cursor.getColumnIndex("train_name_number"));
            cursor.moveToNext();
            trainNumbers.add(trainNumber.replaceAll("'", ""));
        }
        cursor.close();
        return trainNumbers;
    }
}
