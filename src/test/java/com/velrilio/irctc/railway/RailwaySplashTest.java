/*
 * Builds RailwaySplash and waits for its own thread to start the next activity and finish the
 * splash. The test then reads the preferences it wrote and counts the history tables through
 * HistoryDatabaseHelper. Finally it opens the started intent as MainActivity and checks that the
 * menu shows.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.history.HistoryDatabaseHelper;

/** The simpler splash, started by intent: writes its defaults, creates the history tables, opens the main menu. */
@RunWith(RobolectricTestRunner.class)
public class RailwaySplashTest {

    @Test
    public void itWritesItsDefaultsCreatesTheHistoryTablesAndOpensTheMainMenu() {
        RailwaySplash splash = Robolectric.buildActivity(RailwaySplash.class).setup().get();
        // A one-element array lets the lambda keep the first intent it sees.
        // getNextStartedActivity removes the intent it returns, so once one is captured it must
        // not be read again.
        Intent[] next = new Intent[1];
        // Its own thread starts the main menu, then finishes the splash.
        TestSupport.waitFor(() -> (next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null)
                && splash.isFinishing(), 10000);

        SharedPreferences prefs = splash.getSharedPreferences("com.velrilio.irctc.railway", 0);
        assertEquals("http://backend.example/api/search", prefs.getString("link_search_train", ""));
        assertEquals(1, prefs.getInt("PNR_flag", 0));
        // Counts sqlite_master entries that are tables with one of the nine names; any missing
        // table brings the count below 9.
        try (Cursor tables = new HistoryDatabaseHelper(splash).getReadableDatabase().rawQuery(
                "select count(*) from sqlite_master where type='table' and name in ('seat_availability','time_table',"
                        + "'live_status1','pnr_status','fare_enquiry','station_status','route_schedule','coach_loactor','platform_enquiry')", null)) {
            tables.moveToFirst();
            assertEquals(9, tables.getInt(0));
        }
        // The captured intent itself is opened, so the test checks the screen the splash really
        // asked for.
        MainActivity main = TestSupport.open(next[0], MainActivity.class);
        assertTrue(main.findViewById(R.id.live_train_status).isShown());
    }
}
