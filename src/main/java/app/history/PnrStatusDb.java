/*
 * Appends each PNR string passed to insertPnr as a row of the pnr_status table in the shared
 * "HistoryDB" file.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;



public final class PnrStatusDb extends SQLiteOpenHelper {
    public final void insertPnr(String pnr) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pnr", pnr);
            // Any failure while opening or inserting is printed and swallowed, so the caller
            // cannot tell whether the PNR was stored. Duplicate PNRs become separate rows.
            database.insert("pnr_status", null, values);
            database.close();
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
        }
    }

    public PnrStatusDb(Context context) {
        super(context, "HistoryDB", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table IF NOT EXISTS pnr_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, pnr text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        // Another helper may have created "HistoryDB" first, and then onCreate never runs here.
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A version rise drops the table together with every stored PNR.
        database.execSQL("DROP TABLE IF EXISTS pnr_status");
        database.execSQL("create table IF NOT EXISTS pnr_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, pnr text)");
    }
}
