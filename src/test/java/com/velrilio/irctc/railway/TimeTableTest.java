/*
 * Drives the timetable flow through Robolectric. open() clicks the main menu's time table tile and
 * takes the TimeTable_Activity it starts; a train picked and submitted there leads to the
 * TimeTable screen. stops() reads each RecyclerView row as joined texts through TrainsUi.texts,
 * and history() reads the input screen's list of earlier trains. The tests share state only
 * through the app's shared preferences ("traincode" and config flags) and the saved history, so
 * each test starts the app afresh with TestSupport.startApp. Preferences are always written before
 * the TimeTable intent is opened, because each new screen reflects the values present when it
 * opens.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A train's timetable from the main menu's Time Table tile, with its history. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableTest {

    /**
     * A fresh input screen is also how the tests read the history after a submit, since it lists
     * the trains saved so far.
     */
    private static TimeTable_Activity open(MainActivity main) {
        main.findViewById(R.id.time_table).performClick();
        return TestSupport.next(main, TimeTable_Activity.class);
    }

    /** The stops a timetable screen shows, one "station | arrival | departure | halt | distance | platform" each. */
    static String[] stops(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // The adapter fills after the screen opens, so the read waits until it is set and a child
        // is laid out. Only children on screen are read, so a long timetable gives just its
        // visible stops.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 20000);
        String[] stops = new String[list.getChildCount()];
        for (int i = 0; i < stops.length; i++) {
            stops[i] = TrainsUi.texts(list.getChildAt(i));
        }
        return stops;
    }

    private static String[] history(TimeTable_Activity screen) {
        ListView list = screen.findViewById(R.id.listTrains);
        // Reads the adapter's items rather than child views, so rows that are not laid out still
        // count; each item is read as its string form, e.g. "Mewar Express - 12963".
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = String.valueOf(list.getAdapter().getItem(i));
        }
        return rows;
    }

    @Test
    public void aTrainPickedAndSubmittedShowsItsTimetableAndHeadsTheHistory() {
        MainActivity main = TestSupport.startApp();
        TimeTable_Activity input = open(main);
        // Takes the first suggestion containing "Mewar"; the history check below shows that it is
        // "Mewar Express - 12963".
        TrainsUi.pick(input.findViewById(R.id.train_no_text), "Mewar");
        TrainsUi.tap(input, "Get Time Table");
        TimeTable timetable = TestSupport.next(input, TimeTable.class);
        String[] stops = stops(timetable, R.id.recyclerView);
        // The visible, non-empty texts are joined in view order, so the columns read station,
        // arrival, departure, halt, distance, platform; the source has "SRC" in place of an
        // arrival and the destination has "DST" in place of a departure.
        assertEquals("Hazrat Nizamuddin (NZM) | SRC | 19:00 | - | Source | 5", stops[0]);
        assertEquals("Kota Jn (KOTA) | 00:15 | 00:20 | 5 m | 459 kms | 1", stops[1]);
        assertEquals("Udaipur City (UDZ) | 07:10 | DST | - | 738 kms | 1", stops[2]);
        // The colour is compared with the DodgerBlue resource resolved by the same screen, so the
        // check does not depend on the colour's value.
        assertEquals(timetable.getColor(R.color.DodgerBlue), ((TextView) timetable.findViewById(R.id.sunText)).getCurrentTextColor());

        // The submitted train must now be row 0 of a newly opened input screen's history.
        assertEquals("Mewar Express - 12963", history(open(main))[0]);
    }

    @Test
    public void refusalResubmitHistoryRowAndClear() {
        MainActivity main = TestSupport.startApp();
        TimeTable_Activity input = open(main);
        AutoCompleteTextView field = input.findViewById(R.id.train_no_text);
        // A bare number typed without choosing a suggestion is refused: the popup string shows as
        // a toast and no activity starts.
        field.setText("12963");
        TrainsUi.tap(input, "Get Time Table");
        assertEquals(input.getString(R.string.timetable_check_train_hindi_name_popup), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());

        // a train already in the history moves to its top instead of being added twice
        String[] seeded = history(input);
        // Taking seeded[3] needs at least four trains in the history when the app starts.
        // Resubmitting that row must move it to the top and leave the count unchanged.
        field.setText(seeded[3]);
        TrainsUi.tap(input, "Get Time Table");
        // Robolectric keeps started intents in one queue for the application, so this TimeTable
        // start is consumed here; otherwise open(main) and the later check would read it instead.
        shadowOf(input).getNextStartedActivity();
        TimeTable_Activity again = open(main);
        assertEquals(seeded[3], history(again)[0]);
        assertEquals(seeded.length, history(again).length);

        ListView list = again.findViewById(R.id.listTrains);
        // Position 1 now holds seeded[0]: seeded[3] moved to 0 and the former first row shifted
        // down one. The row click stores that row's text as "traincode" and starts TimeTable.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(TimeTable.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(seeded[0], TrainsUi.prefs(again).getString("traincode", ""));

        // Clear all empties the history adapter at once.
        again.findViewById(R.id.clear_all).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void theOtherScheduleFormatsShowTheSameStops() {
        MainActivity main = TestSupport.startApp();
        // TimeTable reads its train from "traincode", so it can be opened straight from an intent
        // without the input screen.
        TrainsUi.prefs(main).edit().putString("traincode", "Mewar Express - 12963").commit();
        // the igo format, when the config turns the default format off
        TrainsUi.prefs(main).edit().putString("flag_traindetails", "0").commit();
        Intent intent = new Intent(main, TimeTable.class).putExtra("showad", "1");
        String[] stops = stops(TestSupport.open(intent, TimeTable.class), R.id.recyclerView);
        // The igo rows differ from the default ones: there is no space before the station code,
        // and the halt shows as "00:00 hr" instead of "-".
        assertEquals("Hazrat Nizamuddin(NZM) | SRC | 19:00 | 00:00 hr | Source | 5", stops[0]);
        // the confirmtkt format, when the config's timetable link is one
        TrainsUi.prefs(main).edit().putString("link_timetable", "https://api.indianrails.in/v1/newtrainschedule/confirmtkt").commit();
        // The same intent is opened again after the link changes, and this format is expected to
        // show the station name without its code.
        stops = stops(TestSupport.open(intent, TimeTable.class), R.id.recyclerView);
        assertEquals("Kota Jn | 00:15 | 00:20 | 5 m | 459 kms | 1", stops[1]);
    }
}
