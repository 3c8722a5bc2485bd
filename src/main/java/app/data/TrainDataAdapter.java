/*
 * Reads station, train and schedule rows from a prepackaged SQLite database and returns them as
 * flat string lists. createDatabase should run before open, and open before any query, since every
 * query reads the handle that only open assigns. Each query binds its argument as a parameter and
 * walks the cursor. On any exception it prints the error and returns what it had collected, so
 * callers get an empty or partial list rather than an error.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public final class TrainDataAdapter {
    /**
     * Stays null until open succeeds; queries made while it is null throw inside their try and
     * return empty results.
     */
    private SQLiteDatabase database;
    private TrainDatabaseHelper dbHelper;

    public TrainDataAdapter(Context context) {
        this.dbHelper = new TrainDatabaseHelper(context);
    }

    /**
     * Only Exceptions are caught here; the Error the helper throws when the asset copy fails still
     * reaches the caller.
     */
    public final void createDatabase() {
        try {
            this.dbHelper.createDatabaseIfMissing();
        } catch (Exception ioe) {
            Log.e("DataAdapter", ioe.toString() + "  UnableToCreateDatabase");
        }
    }

    /**
     * The helper's close shuts the direct handle from openDatabase again at once, so the field
     * ends up holding the helper-managed readable database. A failure is logged and leaves the
     * field unchanged.
     */
    public final void open() {
        try {
            this.dbHelper.openDatabase();
            this.dbHelper.close();
            this.database = this.dbHelper.getReadableDatabase();
        } catch (Exception sqle) {
            Log.e("DataAdapter", "open >>" + sqle.toString());
        }
    }

    /**
     * Each matching row adds its code and then its name, so one match yields [code, name] and no
     * match an empty list; a null code is bound as the text null by String.valueOf.
     */
    public final ArrayList<String> getStations(String stationCode) {
        ArrayList<String> stations = new ArrayList<>();
        try {
            Cursor cur = this.database.rawQuery("select scode,sname from station where scode = ?", new String[]{String.valueOf(stationCode)});
            cur.moveToFirst();
            // For an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            while (cur.isAfterLast() == false) {
                stations.add(cur.getString(cur.getColumnIndex("scode")));
                stations.add(cur.getString(cur.getColumnIndex("sname")));
                cur.moveToNext();
            }
            cur.close();
            return stations;
        } catch (Exception e) {
            System.out.println("Catch1: " + e.toString());
            return stations;
        }
    }

    @SuppressLint({"Range"})
    public final String getStationName(String stationCode) {
        String name = "";
        try {
            Cursor cur = this.database.rawQuery("select scode,sname from station where scode = ?", new String[]{String.valueOf(stationCode)});
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                name = cur.getString(cur.getColumnIndex("sname"));
                cur.moveToNext();
            }
            cur.close();
            return name;
        } catch (Exception e) {
            System.out.println("Catch1: " + e.toString());
            return name;
        }
    }

    /**
     * Appends seven columns per row in a fixed order, so with one matching train, index 2 holds
     * tname and index 6 holds istnid.
     */
    public final ArrayList<String> getTrainInfo(String tno) {
        ArrayList<String> trainInfo = new ArrayList<>();
        try {
            String query = "select * from trains where tno = ?";
            System.out.println("DATA--=-=-=-= " + query);
            Cursor cur = this.database.rawQuery(query, new String[]{String.valueOf(tno)});
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                trainInfo.add(cur.getString(cur.getColumnIndex("tid")));
                trainInfo.add(cur.getString(cur.getColumnIndex("tno")));
                trainInfo.add(cur.getString(cur.getColumnIndex("tname")));
                trainInfo.add(cur.getString(cur.getColumnIndex("ttype")));
                trainInfo.add(cur.getString(cur.getColumnIndex("day")));
                trainInfo.add(cur.getString(cur.getColumnIndex("class")));
                trainInfo.add(cur.getString(cur.getColumnIndex("istnid")));
                cur.moveToNext();
            }
            cur.close();
            return trainInfo;
        } catch (Exception e) {
            System.out.println("Catch1: " + e.toString());
            return trainInfo;
        }
    }

    // A missing arrival marks the source station, a missing departure the destination.
    public final ArrayList<ArrayList<String>> getSchedules(String tno) {
        ArrayList<ArrayList<String>> schedules = new ArrayList<>();
        try {
            Cursor cur = this.database.rawQuery("select * from schedule where tid = ?", new String[]{String.valueOf(tno)});
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                ArrayList<String> stop = new ArrayList<>();
                stop.add(cur.getString(cur.getColumnIndex("scode")));
                // A null arrive makes isEmpty throw, and this catch maps that to SRC as well, so
                // the row is still added.
                try {
                    String arrive = cur.getString(cur.getColumnIndex("arrive"));
                    if (!arrive.isEmpty() && !arrive.equalsIgnoreCase("")) {
                        stop.add(cur.getString(cur.getColumnIndex("arrive")));
                    } else {
                        stop.add("SRC");
                    }
                } catch (Exception e) {
                    stop.add("SRC");
                }
                stop.add(cur.getString(cur.getColumnIndex("day")));
                try {
                    String depart = cur.getString(cur.getColumnIndex("depart"));
                    if (!depart.isEmpty() && !depart.equalsIgnoreCase("")) {
                        stop.add(cur.getString(cur.getColumnIndex("depart")));
                    } else {
                        stop.add("DST");
                    }
                } catch (Exception e) {
                    stop.add("DST");
                }
                stop.add(cur.getString(cur.getColumnIndex("distance")));
                schedules.add(stop);
                cur.moveToNext();
            }
            cur.close();
            return schedules;
        } catch (Exception e) {
            System.out.println("Catch1: " + e.toString());
            return schedules;
        }
    }
}
