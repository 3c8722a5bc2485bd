/*
 * Keeps a history of train name/number strings used for platform enquiries in the platform_enquiry
 * table of the shared "HistoryDB" file. Rows are only appended, with duplicates kept, and
 * getRecentTrainNumbers returns the newest ten by descending AUTOINCREMENT sno.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import org.json.JSONException;

import java.util.ArrayList;

public final class PlatformEnquiryDb extends SQLiteOpenHelper {
    public final void insertTrainNumber(String train_name_number) throws JSONException {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("train_name_number", train_name_number);
            // Insert failures are printed and not reported to the caller, and the database is
            // closed after each insert.
            database.insert("platform_enquiry", null, values);
            database.close();
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
        }
    }

    public PlatformEnquiryDb(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS platform_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // When the stored version is below 5, this table is dropped with all its history.
        database.execSQL("DROP TABLE IF EXISTS platform_enquiry");
        database.execSQL("create table IF NOT EXISTS platform_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
    }

    public final ArrayList<String> getRecentTrainNumbers() {
        ArrayList<String> trainNumbers = new ArrayList<>();
        // At most 10 strings come back, newest first. An empty table gives an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("select * from platform_enquiry ORDER BY sno DESC LIMIT 10", null);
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
