/*
 * Keeps a shorter fare enquiry history in a fare_enquiry table of the shared "HistoryDB" file,
 * with only source, destination and train in each row. insertFareEnquiry appends rows, and
 * getFareEnquiries returns up to ten of the newest as lists of strings, ordered by descending sno.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import org.json.JSONException;

import java.util.ArrayList;

public final class FareEnquiryLegacyDb extends SQLiteOpenHelper {
    public final void insertFareEnquiry(String src, String dst, String train_name_number) throws JSONException {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("src", src);
            values.put("dst", dst);
            values.put("train_name_number", train_name_number);
            // There is no check for an identical earlier row, so a repeated search adds a repeated
            // row. Errors are printed and swallowed.
            database.insert("fare_enquiry", null, values);
            database.close();
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
        }
    }

    public FareEnquiryLegacyDb(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, train_name_number text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // On a version rise this table and all its rows are discarded.
        database.execSQL("DROP TABLE IF EXISTS fare_enquiry");
        database.execSQL("create table IF NOT EXISTS fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, train_name_number text)");
    }

    public final ArrayList<ArrayList<String>> getFareEnquiries() {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from fare_enquiry ORDER BY sno DESC LIMIT 10", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArrayList<String> row = new ArrayList<>();
            // Each inner list holds four strings in a fixed order, sno, src, dst,
            // train_name_number, and callers must read them by position. For example, a row with
            // sno 7 gives "7" at index 0 and the train at index 3.
            row.add(cursor.getString(cursor.getColumnIndex("sno")));
            row.add(cursor.getString(cursor.getColumnIndex("src")));
            row.add(cursor.getString(cursor.getColumnIndex("dst")));
            row.add(cursor.getString(cursor.getColumnIndex("train_name_number")));
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return rows;
    }
}
