/*
 * Drives the Find Trains screen under Robolectric, starting from the main menu. The tests pick
 * stations through TrainsUi, tap Search Trains, and check the Intent handed to Trainresult, the
 * search history list and the refusal of station text not taken from the list. Each test starts
 * the app through TestSupport.startApp and reaches FindTrain through open. A second open is a new
 * FindTrain over the same stored history, so it shows what the first search saved. Dates are
 * compared against Calendar.getInstance at run time.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Trains between stations, from the main menu's Find Trains tile. */
@RunWith(RobolectricTestRunner.class)
public class FindTrainTest {

    /**
     * Clicks the menu tile and returns the activity that the click started, as TestSupport.next
     * resolves it; each call gives a new FindTrain instance.
     */
    private static FindTrain open(MainActivity main) {
        main.findViewById(R.id.menu_find_train).performClick();
        return TestSupport.next(main, FindTrain.class);
    }

    @Test
    public void stationsPickedAndSubmittedOpenTheTrainListAndAreRemembered() {
        MainActivity main = TestSupport.startApp();
        FindTrain find = open(main);
        // pick returns the field's text after the selection. "NDLS" matches by code and "howrah"
        // matches the name in lower case, so the suggestion match is expected to ignore case.
        assertEquals("New Delhi - NDLS", TrainsUi.pick(find.findViewById(R.id.source_station_name), "NDLS"));
        assertEquals("Howrah Jn - HWH", TrainsUi.pick(find.findViewById(R.id.destination_station_name), "howrah"));
        TrainsUi.tap(find, "Search Trains");

        // getNextStartedActivity consumes the recorded intent, so a later call sees only intents
        // started after this one.
        Intent list = shadowOf(find).getNextStartedActivity();
        assertEquals(Trainresult.class.getName(), list.getComponent().getClassName());
        Calendar today = Calendar.getInstance();
        assertEquals("New Delhi - NDLS", list.getStringExtra("src"));
        assertEquals("Howrah Jn - HWH", list.getStringExtra("dst"));
        // No date was picked, so the extras are expected to carry today's date as plain decimal
        // strings, e.g. day 5 becomes "5" with no leading zero.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), list.getStringExtra("day"));
        // Calendar.MONTH counts from zero, so June is 5 and the extra is expected to read "6".
        assertEquals(String.valueOf(today.get(Calendar.MONTH) + 1), list.getStringExtra("month"));
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), list.getStringExtra("year"));

        // the search heads the history the next time the screen opens
        FindTrain again = open(main);
        // Row 0 is the newest search; the assertion message prints the row's texts when the prefix
        // does not match.
        View first = TrainsUi.rows((ListView) again.findViewById(R.id.trainAvailResult)).get(0);
        assertTrue(TrainsUi.texts(first), TrainsUi.texts(first).startsWith("New Delhi - NDLS to Howrah Jn - HWH"));
    }

    @Test
    public void swapRefusalHistoryRowAndClear() {
        MainActivity main = TestSupport.startApp();
        FindTrain find = open(main);
        AutoCompleteTextView src = find.findViewById(R.id.source_station_name);
        AutoCompleteTextView dst = find.findViewById(R.id.destination_station_name);

        TrainsUi.pick(src, "Jaipur");
        TrainsUi.pick(dst, "Ajmer");
        // The swap container exchanges the two fields' texts, so each now holds the station the
        // other had.
        find.findViewById(R.id.swap_station_container).performClick();
        assertEquals("Ajmer jn - AII", src.getText().toString());
        assertEquals("Jaipur - JP", dst.getText().toString());

        // a station typed but not taken from the list is refused
        dst.setText("Jaipur");
        TrainsUi.tap(find, "Search Trains");
        assertEquals(find.getString(R.string.invalid_stations_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(find).getNextStartedActivity());
        // A single letter draws a different toast, error_select_stations, so the two refusal paths
        // are told apart.
        dst.setText("J");
        TrainsUi.tap(find, "Search Trains");
        assertEquals(find.getString(R.string.error_select_stations), ShadowToast.getTextOfLatestToast());

        // a search for a later date, then the screen opened again (its picker back at today)
        Calendar later = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so three days ahead is always a valid later
        // date.
        later.add(Calendar.DAY_OF_MONTH, 3);
        // Restoring the exact list text makes the destination valid again before this search.
        dst.setText("Jaipur - JP");
        find.findViewById(R.id.date_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes on the main looper after the click, so the test waits up to 5000 ms
        // before searching.
        TestSupport.waitFor(() -> !picker.isShowing(), 5000);
        TrainsUi.tap(find, "Search Trains");
        // Discards this search's intent; only the history entry it leaves matters below.
        shadowOf(find).getNextStartedActivity();

        FindTrain again = open(main);
        ListView history = again.findViewById(R.id.trainAvailResult);
        // The returned rows are ignored; the call is made so that the list has child views before
        // getChildAt(0) is used.
        TrainsUi.rows(history);
        // Tapping the newest row reruns that search with its stored date, three days ahead, not
        // with the reopened picker's date of today.
        history.performItemClick(history.getChildAt(0), 0, 0);
        Intent reopened = shadowOf(again).getNextStartedActivity();
        String day = String.valueOf(later.get(Calendar.DAY_OF_MONTH));
        assertEquals("Ajmer jn - AII", reopened.getStringExtra("src"));
        assertEquals(day, reopened.getStringExtra("day"));
        // the list's availability and dates come from the same date as its weekday filter
        assertEquals(day, TrainsUi.prefs(again).getString("day", ""));
        assertEquals(String.valueOf(later.get(Calendar.MONTH) + 1), TrainsUi.prefs(again).getString("month", ""));

        // Clearing hides the searchResults container and empties the adapter of the list still
        // held in history.
        again.findViewById(R.id.clear_history_button).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.searchResults).getVisibility());
        assertEquals(0, history.getAdapter().getCount());
    }
}
