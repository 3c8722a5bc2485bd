/*
 * Keeps a history of train name/number strings in the coach_loactor table of the shared
 * "HistoryDB" SQLite file at version 5, a file the other helpers in this package also open. Each
 * insert appends a row whose AUTOINCREMENT sno is higher than any earlier one, and
 * getRecentTrainNumbers sorts by descending sno, so the newest entries come first.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import org.json.JSONException;

import java.util.ArrayList;

public final class CoachHistoryDb extends SQLiteOpenHelper {
    public final void insertTrainNumber(String train_name_number) throws JSONException {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("train_name_number", train_name_number);
            // Errors from opening the database or inserting are caught and printed, so a caller
            // gets no sign that the row was not stored. Duplicate strings are kept as separate
            // rows.
            database.insert("coach_loactor", null, values);
            database.close();
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
        }
    }

    public CoachHistoryDb(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS coach_loactor (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Runs when the file's stored version is below 5. Only the helper that first opens such a
        // file gets this call, because the stored version is then set to 5. Its table and all
        // saved rows are dropped before the table is recreated empty.
        database.execSQL("DROP TABLE IF EXISTS coach_loactor");
        database.execSQL("create table IF NOT EXISTS coach_loactor (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    public final ArrayList<String> getRecentTrainNumbers() {
        ArrayList<String> trainNumbers = new ArrayList<>();
        // Returns at most 10 entries, newest first. On an empty table moveToFirst fails,
        // isAfterLast is true, and an empty list comes back.
        Cursor cursor = getReadableDatabase().rawQuery("select * from coach_loactor ORDER BY sno DESC LIMIT 10", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String trainNumber = cursor.getString(cursor.getColumnIndex("train_name_number"));
            cursor.moveToNext();
            trainNumbers.add(trainNumber);
        }
        cursor.close();
        return trainNumbers;
    }
}
