/*
 * Drives SearchTrainNewActivity, whose "navigateTo" extra decides what a tapped train does. pick()
 * opens it with that extra, waits for the list, types a filter and clicks the first row left. The
 * tests then read what the tap produced: the next started intent, a result set on the picker, the
 * "traincode" preference, or row 0 of a history database. The databases and preferences persist
 * across the picks within a test. Each started intent is consumed before the next pick, because
 * Robolectric keeps them in one queue.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.history.CoachHistoryDb;
import app.history.PlatformEnquiryDb;
import history.TimeTableDbHelper;

/** The train picker, a screen other screens start with the one to open in "navigateTo". */
@RunWith(RobolectricTestRunner.class)
public class TrainPickerTest {

    /** Opens the picker for a target, types a filter and taps the first train left. */
    private static SearchTrainNewActivity pick(Activity from, String navigateTo, String typed) {
        Intent intent = new Intent(from, SearchTrainNewActivity.class).putExtra("navigateTo", navigateTo);
        SearchTrainNewActivity picker = TestSupport.open(intent, SearchTrainNewActivity.class);
        ListView list = picker.findViewById(R.id.trainList);
        // Waits for the unfiltered list to load before typing, so the filter runs on a filled
        // adapter; the returned rows are not used.
        TrainsUi.rows(list);
        ((TextView) picker.findViewById(R.id.searchInput)).setText(typed);
        // rows() waits again until the filtered list shows a row, and that first row is clicked
        // with position 0 and id 0.
        list.performItemClick(TrainsUi.rows(list).get(0), 0, 0);
        return picker;
    }

    @Test
    public void filteringAndATapOpenTheTargetForTheTappedTrainAndRecordIt() {
        MainActivity main = TestSupport.startApp();
        // For TimeTable, the train is stored in "traincode" and saved first in the time table
        // history, written as name, hyphen, number with no spaces, e.g. "Avadh Exp-19038".
        SearchTrainNewActivity picker = pick(main, "TimeTable", "19038");
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(TimeTable.class.getName(), started.getComponent().getClassName());
        assertEquals("Avadh Exp-19038", TrainsUi.prefs(picker).getString("traincode", ""));
        assertEquals("Avadh Exp-19038", new TimeTableDbHelper(main).getSavedTrains().get(0));
    }

    @Test
    public void eachTargetGetsTheTrainItNeeds() {
        MainActivity main = TestSupport.startApp();
        // This target returns the train to its caller: the picker finishes, and its result intent
        // carries "Mewar Express-12963" under "value".
        SearchTrainNewActivity picker = pick(main, "SeatAvailablity", "mewar");
        assertTrue(picker.isFinishing());
        assertEquals("Mewar Express-12963", shadowOf(picker).getResultIntent().getStringExtra("value"));

        picker = pick(main, "PlatformEnquiryDetails", "kolkata");
        // Targets that take a number get only the digits after the hyphen, e.g. "12322" from
        // "Kolkata Mail-12322". The extra name depends on the target: "train_no", "coach_no" or
        // "train_number".
        assertEquals("12322", shadowOf(picker).getNextStartedActivity().getStringExtra("train_no"));
        assertEquals("Kolkata Mail-12322", new PlatformEnquiryDb(main).getRecentTrainNumbers().get(0));

        picker = pick(main, "CoachLocatorDetails", "rajdhani");
        Intent coach = shadowOf(picker).getNextStartedActivity();
        assertEquals("12423", coach.getStringExtra("coach_no"));
        assertEquals("New Delhi Rajdhani Express-12423", new CoachHistoryDb(main).getRecentTrainNumbers().get(0));

        picker = pick(main, "SearchTrainDetails", "chetak");
        assertEquals("20474", shadowOf(picker).getNextStartedActivity().getStringExtra("train_number"));

        // RouteResult gets its train through the "traincode" preference rather than through an
        // extra.
        picker = pick(main, "RouteResult", "poorva");
        assertEquals(RouteResult.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Poorva Express-12304", TrainsUi.prefs(picker).getString("traincode", ""));

        // A null target opens the live status screen, with the bare number in "train_no".
        picker = pick(main, null, "12015");
        Intent live = shadowOf(picker).getNextStartedActivity();
        assertEquals(LiveStatusResult_expandable.class.getName(), live.getComponent().getClassName());
        assertEquals("12015", live.getStringExtra("train_no"));
    }
}
