/*
 * Installs and opens a prebuilt SQLite database shipped in assets. createIfMissing copies the
 * asset into the app's databases directory only when no file exists there yet, so an existing file
 * is never replaced. openDatabase opens that file directly, and close shuts both that handle and
 * the helper's connection. onCreate and onUpgrade do nothing, so the schema comes only from the
 * copied file.
 */
package app.traindata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


public final class TrainDatabaseHelper extends SQLiteOpenHelper {

  private static String databasePath = "";
  private SQLiteDatabase database;
  private final Context context;

  public TrainDatabaseHelper(Context context) {
    super(context, "trains_and_stations_11.db", null, 138);
    // The path is static and reassigned by every constructor. The copy, the existence check and
    // openDatabase all use it.
    databasePath = context.getApplicationInfo().dataDir + "/databases/";
    this.context = context;
  }

  private void copyDatabaseFromAssets() throws IOException {
    InputStream mInput = context.getAssets().open("trains_and_stations_11.db");
    String outFileName = databasePath + "trains_and_stations_11.db";
    OutputStream mOutput = new FileOutputStream(outFileName);
    byte[] mBuffer = new byte[1024];

    int mLength;
    while ((mLength = mInput.read(mBuffer)) > 0) {
      mOutput.write(mBuffer, 0, mLength);
    }

    mOutput.flush();
    mOutput.close();
    mInput.close();
  }

  public final void createIfMissing() {
    if (!new File(databasePath + "trains_and_stations_11.db").exists()) {
      // Opening through the helper first makes the databases directory and an empty database file
      // exist, and the copy then overwrites that file. Copy failures are ignored.
      getReadableDatabase();
      close();

      try {
        copyDatabaseFromAssets();
        Log.e("DataBaseHelper", "createDatabase database created");
      } catch (Exception ignored) { }
    }
  }

  public final void openDatabase() {
    database = SQLiteDatabase.openDatabase(databasePath + "trains_and_stations_11.db", null, SQLiteDatabase.CREATE_IF_NECESSARY);
  }

  @Override
  public final synchronized void close() {
    if (database != null) database.close();
    super.close();
  }

  @Override
  public final void onCreate(SQLiteDatabase db) { }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
