/*
 * Starts the app and polls the "train_version" preference until it reaches 2, which marks the
 * newer train list as stored. Only then does it open the time table input, where typing "Paschim"
 * must suggest "Paschim Express - 12925", a train that comes from that list.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's train-name refresh: a newer list on the server is downloaded and its trains are offered. */
@RunWith(RobolectricTestRunner.class)
public class TrainListRefreshTest {

    @Test
    public void aNewerTrainListIsStoredAndItsTrainsAreSuggested() {
        MainActivity main = TestSupport.startApp();
        SharedPreferences prefs = main.getSharedPreferences("com.velrilio.irctc.railway", 0);
        TestSupport.waitFor(() -> prefs.getInt("train_version", 0) == 2, 20000);

        main.findViewById(R.id.time_table).performClick();
        TimeTable_Activity timeTable = TestSupport.next(main, TimeTable_Activity.class);
        assertEquals("Paschim Express - 12925", TrainsUi.pick(timeTable.findViewById(R.id.train_no_text), "Paschim"));
    }
}
