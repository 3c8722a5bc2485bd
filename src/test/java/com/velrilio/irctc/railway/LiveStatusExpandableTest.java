/*
 * Drives LiveStatusResult_expandable, the live running status screen, for a train number passed by
 * intent. The tests check its header texts, its expandable station list and its day picker sheet.
 * open builds the activity and waits until dayPickerButton is visible, which marks a finished
 * load; pickDay clicks a day option and waits for the same signal. Preference keys switch which
 * source and handler read the status, and one route link is overwritten to force a fallback.
 * LiveStatusDataListener is also called directly with hand-made JSON to reach the delay and
 * empty-reply branches.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusExpandableTest {

    @Test
    public void showsTheRunOfThePickedDayWithItsHaltsAndThePassedStations() {
        TestSupport.startApp();
        LiveStatusResult_expandable screen = open("12302");
        pickDay(screen, R.id.day_option_4);
        // The run that left four days ago has reached Howrah, 20 minutes late.
        assertEquals(screen.dateOptions.get(4), text(screen, R.id.live_date_label));
        assertEquals("Reached Howrah Jn", text(screen, R.id.live_station_message));
        assertEquals("Running late by 20 mins", text(screen, R.id.live_eta));
        // The train stands at its last station, so the distance left is 0.
        assertEquals("0", text(screen, R.id.live_distance_left));
        assertTrue(text(screen, R.id.live_last_updated).startsWith("Updated "));

        ExpandableListAdapter stations = screen.stationList.getExpandableListAdapter();
        // Groups are halts; the one child under group 1 is a station passed between halts, shown
        // with its distance, 996 km.
        assertEquals(3, stations.getGroupCount());
        assertEquals(1, stations.getChildrenCount(1));
        View passed = stations.getChildView(1, 0, true, null, screen.stationList);
        assertEquals("Patna Jn (PNBE)   996 km", ((TextView) passed.findViewById(R.id.live_station_child_name)).getText().toString());
        // The current station's group, Howrah at index 2, expands after the load, so the test
        // waits for it.
        TestSupport.waitFor(() -> screen.stationList.isGroupExpanded(2), 5000);
        View howrah = stations.getGroupView(2, true, null, screen.stationList);
        assertEquals("Howrah Jn (HWH)", ((TextView) howrah.findViewById(R.id.live_station_name)).getText().toString());
        // Each time reads scheduled, then actual in brackets: 09:55 scheduled and 10:15 actual
        // give the 20 minutes of the ETA line. At the terminus both departure times are "-".
        assertEquals("Arr 09:55 (10:15)   Dep - (-)", ((TextView) howrah.findViewById(R.id.live_station_times)).getText().toString());
        assertEquals(View.VISIBLE, howrah.findViewById(R.id.live_station_note).getVisibility());
    }

    @Test
    public void eachConfiguredSourceIsReadByItsOwnHandler() {
        TestSupport.startApp();
        // Each row holds a preference key, the expected ETA text and the expected prefix of the
        // updated line.
        String[][] sources = {{"livestatus_mmt", "Running late by 20 min, last at Howrah Jn", "Last updated"},
                {"livestatus_exp_new_5", "Train has reached", "Last updated"},
                {"livestatus_exp_new", "Running late by 20 min", "Last updated"}};
        for (String[] source : sources) {
            // All three flags are first written "0" and then the source under test "1", so exactly
            // one source is on in each pass; commit writes them before the screen opens.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE)
                    .edit().putString("livestatus_mmt", "0").putString("livestatus_exp_new_5", "0")
                    .putString("livestatus_exp_new", "0").putString(source[0], "1").commit();
            LiveStatusResult_expandable screen = open("12302");
            pickDay(screen, R.id.day_option_4);
            // The first argument of each assertion names the source in a failure message.
            assertEquals(source[0], "Reached Howrah Jn", text(screen, R.id.live_station_message));
            assertEquals(source[0], source[1], text(screen, R.id.live_eta));
            assertTrue(source[0], text(screen, R.id.live_last_updated).startsWith(source[2]));
            assertEquals(source[0], 3, screen.stationList.getExpandableListAdapter().getGroupCount());
            // For every source, live_count is expected to stay empty.
            assertEquals(source[0], "", text(screen, R.id.live_count));
        }
    }

    @Test
    public void aDelayPastMidnightCountsAndAReplyWithoutDataIsUnavailable() throws Exception {
        TestSupport.startApp();
        LiveStatusResult_expandable screen = open("12302");
        // Calling onSuccess directly skips the network and feeds the handler a chosen reply.
        LiveStatusDataListener handler = new LiveStatusDataListener(screen);
        // Standing at NDLS; PRYJ's 23:50 departure is now due at 00:10.
        handler.onSuccess(new JSONObject("{data:{curStn:NDLS,departed:true,stations:[{stnCode:NDLS,actDep:'',distance:0},"
                + "{stnCode:PRYJ,actDep:'00:10',schDepTime:'23:50',distance:634}]}}"));
        // Clock times alone give 00:10 − 23:50 = −1420 min; the expected 20m means the handler
        // adds a day when the actual time falls after midnight: 24:10 − 23:50 = 20.
        assertEquals("Train is running late by 20m", text(screen, R.id.live_eta));
        // An object with no data key leaves the not-available message.
        handler.onSuccess(new JSONObject());
        assertEquals("Running status not available", text(screen, R.id.live_station_message));
    }

    @Test
    public void routeAndStatusFailuresFallBackAndTheDayPickerOffersRunningDaysOnly() {
        TestSupport.startApp();
        // An unknown train: both route sources fail, then the status itself.
        LiveStatusResult_expandable unknown = open("99999");
        assertEquals("Running status not available", text(unknown, R.id.live_station_message));
        // With no route, the station list has no groups.
        assertEquals(0, unknown.stationList.getExpandableListAdapter().getGroupCount());

        // With the first route source gone, the second one gives the halts and the running days.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE)
                .edit().putString("link_mmt_getRoute", "https://api.indianrails.in/v1/moved").commit();
        LiveStatusResult_expandable screen = open("12414");
        // The second route source gives 12414 four halts.
        assertEquals(4, screen.stationList.getExpandableListAdapter().getGroupCount());
        // The sheet is expected to show only the day options whose date is a running day of the
        // train.
        screen.dayPickerButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        int[] options = {R.id.day_option_today, R.id.day_option_yesterday, R.id.day_option_2, R.id.day_option_3,
                R.id.day_option_4, R.id.day_option_tomorrow};
        List<Boolean> shown = new ArrayList<>(), runs = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // Offsets pair with options by index: today 0, yesterday −1, then −2, −3, −4, and tomorrow
        // +1.
        int[] offsets = {0, -1, -2, -3, -4, 1};
        for (int i = 0; i < options.length; i++) {
            shown.add(sheet.findViewById(options[i]).getVisibility() == View.VISIBLE);
            // Cloning keeps day fixed, so every offset is counted from today rather than from the
            // previous step.
            Calendar date = (Calendar) day.clone();
            date.add(Calendar.DATE, offsets[i]);
            // 12414 leaves its origin on Mondays, Thursdays and Saturdays.
            String weekday = new SimpleDateFormat("EEE", Locale.ENGLISH).format(date.getTime());
            runs.add(weekday.equals("Mon") || weekday.equals("Thu") || weekday.equals("Sat"));
        }
        // The lists are compared in order, so each option's visibility must match whether its own
        // date is a running day.
        assertEquals(runs, shown);
    }

    /**
     * The intent carries the train number, an empty dateOfJourney and showad "0". The wait allows
     * up to 30000 ms because loading may go through several sources before the button shows.
     */
    private static LiveStatusResult_expandable open(String train) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStatusResult_expandable.class)
                .putExtra("train_no", train).putExtra("dateOfJourney", "").putExtra("showad", "0");
        LiveStatusResult_expandable screen = Robolectric.buildActivity(LiveStatusResult_expandable.class, intent).setup().get();
        TestSupport.waitFor(() -> screen.dayPickerButton.getVisibility() == View.VISIBLE, 30000);
        return screen;
    }

    /**
     * Waits up to 20000 ms for the same visible-button signal that open uses, so the picked day's
     * data has loaded before the caller reads it.
     */
    private static void pickDay(LiveStatusResult_expandable screen, int option) {
        screen.dayPickerButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        TestSupport.waitFor(() -> screen.dayPickerButton.getVisibility() == View.VISIBLE, 20000);
    }

    private static String text(LiveStatusResult_expandable screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
