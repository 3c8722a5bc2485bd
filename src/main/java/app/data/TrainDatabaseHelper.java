/*
 * Puts a prebuilt database from the app's assets into the app's databases directory and opens it.
 * The constructor sets a static path that all instances share and that the copy and open steps
 * use. createDatabaseIfMissing must come before openDatabase, because openDatabase uses its create
 * flag and would otherwise make an empty file. onCreate and onUpgrade do nothing, so the schema
 * comes only from the copied asset.
 */
package app.data;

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
        databasePath = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;
    }

    // Copies the bundled database from assets on first use.
    public final void createDatabaseIfMissing() {
        if (!new File(databasePath + "trains_and_stations_11.db").exists()) {
            // Opening and closing through the helper creates the databases directory and a file
            // there, which the copy then overwrites.
            getReadableDatabase();
            close();
            try {
                copyDatabaseFile();
                Log.e("DataBaseHelper", "createDatabase database created");
            } catch (IOException e) {
                // The IOException is rethrown as an Error, which catch (Exception) blocks do not
                // catch.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private void copyDatabaseFile() throws IOException {
        InputStream mInput = this.context.getAssets().open("trains_and_stations_11.db");
        OutputStream mOutput = new FileOutputStream(databasePath + "trains_and_stations_11.db");
        byte[] mBuffer = new byte[1024];
        while (true) {
            int mLength = mInput.read(mBuffer);
            // read returns -1 at the end of the stream, which ends the copy.
            if (mLength <= 0) {
                break;
            }
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    public final void openDatabase() {
        this.database = SQLiteDatabase.openDatabase(databasePath + "trains_and_stations_11.db", null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    @Override
    public final synchronized void close() {
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
