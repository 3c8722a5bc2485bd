/*
 * Drives the two station pickers: SearchStationNewActivity over all stations, and
 * SrcDstStationActivity over one train's stops. Each test filters the list through searchInput,
 * clicks a row and checks the outcome, which depends on the navigateTo extra. StationStatusResult
 * opens the status screen and records the station in StationDatabase. The other targets return the
 * choice as the "value" result and finish. Rows read "Name - CODE", while the values carry
 * "Name-CODE".
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.history.StationDatabase;

/** The two station pickers other screens start: all stations, and the stops of one train. */
@RunWith(RobolectricTestRunner.class)
public class StationPickerTest {

    @Test
    public void aStationTappedAfterFilteringOpensItsStatusOrGoesBack() {
        MainActivity main = TestSupport.startApp();
        Intent intent = new Intent(main, SearchStationNewActivity.class).putExtra("navigateTo", "StationStatusResult");
        SearchStationNewActivity picker = TestSupport.open(intent, SearchStationNewActivity.class);
        ListView list = picker.findViewById(R.id.stationList);
        TrainsUi.rows(list);
        ((TextView) picker.findViewById(R.id.searchInput)).setText("jaipur");
        // The row text has spaces around the dash, but the extra and the history entry have none:
        // "Jaipur - JP" becomes "Jaipur-JP".
        TrainsUi.row(list, "Jaipur - JP").performClick();
        Intent status = shadowOf(picker).getNextStartedActivity();
        assertEquals(StationStatusResult.class.getName(), status.getComponent().getClassName());
        assertEquals("Jaipur-JP", status.getStringExtra("src"));
        // Tapping a station for the status screen also saves it in the station history.
        assertTrue(new StationDatabase(main).hasStation("Jaipur-JP"));

        // The same intent is reused with another target; for FindTrain the picker returns the
        // station instead of starting a screen.
        intent.putExtra("navigateTo", "FindTrain");
        picker = TestSupport.open(intent, SearchStationNewActivity.class);
        TrainsUi.row((ListView) picker.findViewById(R.id.stationList), "Howrah Jn - HWH").performClick();
        assertEquals("Howrah Jn-HWH", shadowOf(picker).getResultIntent().getStringExtra("value"));
        // isFinishing confirms that the picker closed itself after setting the result.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aStopOfTheTrainTappedAfterFilteringGoesBack() {
        MainActivity main = TestSupport.startApp();
        Intent intent = new Intent(main, SrcDstStationActivity.class).putExtra("train_no", "12963")
                .putExtra("navigateTo", "FareEnquiry");
        SrcDstStationActivity picker = TestSupport.open(intent, SrcDstStationActivity.class);
        ListView list = picker.findViewById(R.id.stationList);
        // Train 12963 lists three stops.
        assertEquals(3, TrainsUi.rows(list).size());
        ((TextView) picker.findViewById(R.id.searchInput)).setText("kota");
        // Here the filter result arrives later, so the test waits until only the single match
        // remains before tapping it.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
        TrainsUi.row(list, "Kota Jn - KOTA").performClick();
        assertEquals("Kota Jn-KOTA", shadowOf(picker).getResultIntent().getStringExtra("value"));
        assertTrue(picker.isFinishing());
    }
}
