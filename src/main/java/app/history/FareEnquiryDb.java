/*
 * Stores fare enquiries in the fare_enquiry table of the shared "HistoryDB" file, one row per
 * search, with source, destination, travel day, month and year, train, quota and class all kept as
 * text. insertFareEnquiry appends a row. refreshFareEnquiry looks for an identical earlier search
 * and, if it finds one, deletes it and inserts it again, so the row gets a new, higher sno and
 * ranks as the latest entry.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;



public final class FareEnquiryDb extends SQLiteOpenHelper {
    public final void insertFareEnquiry(String src, String dst, String day, String month, String year, String train_name_number, String quota, String jclass) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("src", src);
            values.put("dst", dst);
            values.put("day", day);
            values.put("month", month);
            values.put("year", year);
            values.put("train_name_number", train_name_number);
            values.put("quota", quota);
            // The column is named class, but the parameter cannot be, because class is a Java
            // keyword.
            values.put("class", jclass);
            // Insert failures are printed and swallowed, so the caller is not told whether the row
            // was saved.
            database.insert("fare_enquiry", null, values);
            database.close();
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
        }
    }

    public final boolean refreshFareEnquiry(String src, String dst, String day, String month, String year, String train_name_number, String quota, String jclass) {
        boolean result = false;
        // A row counts as the same search only if all eight columns are equal, and only the first
        // such row is handled.
        String query = "select * from fare_enquiry where src=? AND dst=? AND day=? AND month=? AND year=? AND train_name_number=? AND quota=? AND class=?";
        // null values are matched as the text "null"
        String[] args = {String.valueOf(src), String.valueOf(dst), String.valueOf(day), String.valueOf(month), String.valueOf(year), String.valueOf(train_name_number), String.valueOf(quota), String.valueOf(jclass)};
        Cursor cursor = getReadableDatabase().rawQuery(query, args);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            String sno = cursor.getString(cursor.getColumnIndex("sno"));
            try {
                // The row is removed by the sno read from the cursor. The same search is inserted
                // again only if that delete did not throw, and the new row gets a fresh
                // AUTOINCREMENT sno above all others.
                getReadableDatabase().execSQL("delete from fare_enquiry where sno = " + sno);
                result = true;
            } catch (Exception e) {
                System.out.println("DB=-=- deleteException:: " + e.getMessage());
            }
            if (result) {
                try {
                    insertFareEnquiry(src, dst, day, month, year, train_name_number, quota, jclass);
                } catch (Exception ignored) {
                }
            }
            // True is returned whenever a match was found, even if the delete or the re-insert
            // failed. False means no identical row existed and nothing was written.
            result = true;
        }
        cursor.close();
        return result;
    }

    public FareEnquiryDb(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text, quota text, class text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A version rise drops every stored fare enquiry and then recreates the empty table.
        database.execSQL("DROP TABLE IF EXISTS fare_enquiry");
        database.execSQL("create table IF NOT EXISTS fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text, quota text, class text)");
    }
}
