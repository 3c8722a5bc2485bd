/*
 * Reads train and station data from two sources: the bundled SQLite database, reached through
 * TrainDatabaseHelper, and JSON text from assets or the app's files directory. open must succeed
 * before the SQL queries run, because they use db, which stays null until then. Each lookup
 * catches its own errors and returns what it had built so far, an empty list, or an empty string.
 * getStations is the exception: it catches only SQLiteException.
 */
package app.traindata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.util.TrainDataUtils;


public final class TrainDataAdapter {

  private TrainDatabaseHelper helper;
  private SQLiteDatabase db;
  private final Context context;

  public TrainDataAdapter(Context context) {
    this.context = context;
    helper = new TrainDatabaseHelper(context);
  }

  public final void close() {
    helper.close();
  }

  public final void createDatabase() {
    try {
      helper.createIfMissing();
    } catch (Exception e) {
      Log.e("DataAdapter", e.toString() + "  UnableToCreateDatabase");
    }
  }

  public final void open() {
    try {
      // helper.close shuts the direct handle from openDatabase again, along with the helper's own
      // connection, and db then becomes the helper's readable database. A failure is only logged
      // and leaves db as it was.
      helper.openDatabase();
      helper.close();
      db = helper.getReadableDatabase();
    } catch (Exception e) {
      Log.e("DataAdapter", "open >>" + e.toString());
    }
  }

  /**
   * @return [trainDetails]
   * trainDetails.get(0) -> tid
   * trainDetails.get(1) -> tno
   * trainDetails.get(2) -> tname
   * trainDetails.get(3) -> ttype
   * trainDetails.get(4) -> day
   * trainDetails.get(5) -> class
   * trainDetails.get(6) -> istnid
   * trainDetails.get(7) -> istno
   */
  public final ArrayList<String> getTrainDetails(String trainNumber) {
    ArrayList<String> trainDetails = new ArrayList<>();
    try {
      String selectQuery = "select * from trains where tno = ?";
      Cursor c = db.rawQuery(selectQuery, new String[]{trainNumber.trim()});
      // Matching rows are appended flat, eight values each in the order of the doc comment, so a
      // second matching row fills indexes 8 to 15. No match, a null trainNumber failing at trim,
      // or any other error returns the list built so far, usually empty.
      c.moveToFirst();

      while (!c.isAfterLast()) {
        trainDetails.add(c.getString(c.getColumnIndex("tid")));
        trainDetails.add(c.getString(c.getColumnIndex("tno")));
        trainDetails.add(c.getString(c.getColumnIndex("tname")));
        trainDetails.add(c.getString(c.getColumnIndex("ttype")));
        trainDetails.add(c.getString(c.getColumnIndex("day")));
        trainDetails.add(c.getString(c.getColumnIndex("class")));
        trainDetails.add(c.getString(c.getColumnIndex("istnid")));
        trainDetails.add(c.getString(c.getColumnIndex("istno")));
        c.moveToNext();
      }
      c.close();

    } catch (Exception e) {
      System.out.println("Catch2: " + e.toString());
    }

    return trainDetails;
  }

  /**
   * @return [train route]: station code, arrival (or "SRC"), distance for each stop
   */
  public final ArrayList<ArrayList<String>> getSchedule(String trainId) {
    ArrayList<ArrayList<String>> schedule = new ArrayList<>();
    try {
      String selectQuery = "select * from schedule where tid = ?";
      Cursor c = db.rawQuery(selectQuery, new String[]{trainId});
      c.moveToFirst();

      while (!c.isAfterLast()) {
        ArrayList<String> row = new ArrayList<>();

        row.add(c.getString(c.getColumnIndex("scode")));

        try {
          String arrive = c.getString(c.getColumnIndex("arrive"));
          // A null arrive throws inside this inner try, and an empty one fails the check, so both
          // store "SRC". For example, arrive "" gives [scode, "SRC", distance].
          if (!arrive.isEmpty() && !arrive.equalsIgnoreCase("")) {
            row.add(c.getString(c.getColumnIndex("arrive")));
          } else {
            row.add("SRC");
          }
        } catch (Exception e) {
          row.add("SRC");
        }

        row.add(c.getString(c.getColumnIndex("distance")));

        schedule.add(row);
        c.moveToNext();
      }
      c.close();
    } catch (Exception e) {
      System.out.println("Catch1: " + e.toString());
    }

    return schedule;
  }

  /**
   * @return [stations]
   */
  public final ArrayList<ArrayList<String>> getStationList() {
    ArrayList<ArrayList<String>> stations = new ArrayList<>();
    ArrayList<String> trainStationCodes = new ArrayList<>();
    ArrayList<String> trainStationCoords = new ArrayList<>();

    try {
      String stationsText = TrainDataUtils.readAsset(context, "stations.json");
      // Keys and values are parallel assets: the code at index i of the keys array owns the
      // "first,second" coordinate text at index i of the values array.
      String keysText = TrainDataUtils.readAsset(context, "array_station_location_keys");
      JSONArray locationKeys = new JSONArray(keysText);
      for (int i = 0; i < locationKeys.length(); i++) {
        trainStationCodes.add(locationKeys.getString(i));
      }

      String valuesText = TrainDataUtils.readAsset(context, "array_station_location_values");
      JSONArray locationValues = new JSONArray(valuesText);
      for (int i = 0; i < locationValues.length(); i++) {
        trainStationCoords.add(locationValues.getString(i));
      }

      JSONObject stationsJson = (JSONObject) new JSONTokener(stationsText).nextValue();
      Iterator<String> keys = stationsJson.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        String value = stationsJson.getString(key);

        ArrayList<String> station = new ArrayList<>();
        // Each value is split on "-". "AB - CD" yields "AB" and "CD", and with "CD" at index 2 of
        // the keys and "12.3,45.6" at index 2 of the values, the station becomes
        // ["AB","CD","12.3","45.6"]. A value with no "-" throws outside the inner try, so the
        // outer catch ends the whole loop and returns the stations gathered so far.
        String[] array = value.split("-");
        station.add(array[0].trim());
        station.add(array[1].trim());
        try {
          // An unknown code, or a values array too short for the found index, stores "-" for both
          // coordinates.
          if (trainStationCodes.indexOf(array[1].trim()) >= 0) {
            station.add(trainStationCoords.get(trainStationCodes.indexOf(array[1].trim())).split(",")[0]);
            station.add(trainStationCoords.get(trainStationCodes.indexOf(array[1].trim())).split(",")[1]);
          } else {
            station.add("-");
            station.add("-");
          }
        } catch (Exception e) {
          station.add("-");
          station.add("-");
        }

        stations.add(station);
      }

    } catch (Exception e) {
      System.out.println("Exception:::::::::::::" + e.toString());
    }
    return stations;
  }

  /**
   * @return [TrainName]
   */
  public final String getTrainNameByCode(String trainCode) {
    String name = "";
    try {
      // The copy in the files directory takes precedence; the trains.json asset is read only when
      // readFile returns null.
      String filepath = TrainDataUtils.getOrCreateFilesDir(context) + "/trains.json";
      String jsonRead = TrainDataUtils.readFile(new File(filepath));
      if (jsonRead == null) {
        jsonRead = TrainDataUtils.readAsset(context, "trains.json");
      }

      JSONArray trains = new JSONArray(jsonRead);
      for (int i = 0; i < trains.length(); i++) {
        String entry = trains.getString(i);
        String[] parts = entry.split("/");

        // Entries have the form code/name. The entry "100/ Fast-Mail " matches trainCode "100" and
        // yields "FastMail - 100": every hyphen is removed from the name, and the code part is
        // appended untrimmed. No match or an exception leaves "".
        if (parts[0].trim().equals(trainCode)) {
          name = parts[1].replace("-", "").trim() + " - " + parts[0];
          break;
        }
      }
      return name;
    } catch (Exception e) {
      return name;
    }
  }

  public final ArrayList<String> getTrainNames() {
    ArrayList<String> list = new ArrayList<>();
    try {
      String filepath = TrainDataUtils.getOrCreateFilesDir(context) + "/trains.json";
      String jsonRead = TrainDataUtils.readFile(new File(filepath));
      if (jsonRead == null) {
        jsonRead = TrainDataUtils.readAsset(context, "trains.json");
      }

      JSONArray trains = new JSONArray(jsonRead);
      for (int i = 0; i < trains.length(); i++) {
        String entry = trains.getString(i);
        String[] parts = entry.split("/");

        // Each entry gets the same formatting as in getTrainNameByCode. An entry without "/"
        // throws and ends the loop, keeping the names already added.
        list.add(parts[1].replace("-", "").trim() + " - " + parts[0]);
      }
    } catch (Exception ignored) {

    }
    return list;
  }

  /**
   * @return [a HashMap ArrayList]
   * [Station Code, Station Name, longitude, latitude]
   */
  public final ArrayList<HashMap<String, String>> getStations() {
    ArrayList<HashMap<String, String>> stationList = new ArrayList<>();
    try {
      String raw_query = "SELECT scode,sname,lng,lat FROM station";
      Cursor crs = db.rawQuery(raw_query, null);

      // moveToFirst is false for an empty table, which returns an empty list. Each row becomes a
      // map with the keys code, name, longitude and latitude.
      if (crs != null && crs.moveToFirst()) {
        do {
          HashMap<String, String> data = new HashMap<>();
          data.put("code", crs.getString(crs.getColumnIndex("scode")));
          data.put("name", crs.getString(crs.getColumnIndex("sname")));
          data.put("longitude", crs.getString(crs.getColumnIndex("lng")));
          data.put("latitude", crs.getString(crs.getColumnIndex("lat")));
          stationList.add(data);
        } while (crs.moveToNext());
      }
      if (crs != null) crs.close();

    } catch (SQLiteException ignored) {

    }

    return stationList;
  }

  public final String getStationCode(String stationName) {
    String stationCode;
    try {
      String stationsText = TrainDataUtils.readAsset(context, "stations.json");
      JSONObject stationsJson = (JSONObject) new JSONTokener(stationsText).nextValue();
      // Looks up the exact JSON key stationName and returns the text before the first "-",
      // untrimmed. A missing key or any other error gives "".
      String value = stationsJson.getString(stationName);
      String[] array = value.split("-");
      stationCode = array[0];
    } catch (Exception e) {
      stationCode = "";
    }

    return stationCode;
  }
}
