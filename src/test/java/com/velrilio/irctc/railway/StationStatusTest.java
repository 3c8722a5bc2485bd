/*
 * Tests the station status search and its result list against the stub train data. stopsDue reads
 * stubs/data/trains.json and works out from the real clock which stops a running train reaches
 * within a window of minutes. The first test uses it to choose a station with a train due and
 * compares the shown row with that stop's schedule. quietStation uses the same calculation to find
 * a station with nothing due. pick, submit and text are package-visible helpers: they type a
 * station, find the screen's submit button and read a TextView.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.Collections;
import java.util.Locale;

import app.history.StationDatabase;

@RunWith(RobolectricTestRunner.class)
public class StationStatusTest {

    @Test
    public void pickedStationListsTheTrainsDueAndOpensTheirRoute() throws Exception {
        // The window runs from 15 to 210 minutes ahead, and the first match supplies the station,
        // the train and the expected columns. If nothing is due, get(0) throws and the test fails.
        String[] due = stopsDue(15, 210).get(0);
        MainActivity main = TestSupport.startApp();
        main.findViewById(R.id.stationStatus).performClick();
        StationStatus search = TestSupport.next(main, StationStatus.class);
        // Typing the code and matching the suffix "-" plus that code selects the entry for exactly
        // that station; for example, code KOTA picks the suggestion ending in "-KOTA".
        String picked = pick(search.findViewById(R.id.srcst), due[0], "-" + due[0]);
        submit(search).performClick();

        StationStatusResult result = TestSupport.next(search, StationStatusResult.class);
        // The station just submitted must be the first entry StationDatabase returns.
        assertEquals(picked, new StationDatabase(search).getAllStations().get(0));
        ListView list = result.findViewById(R.id.show);
        TestSupport.waitFor(() -> list.getAdapter() != null, 20000);
        // Rows are found by the train number, a space, then the train name, exactly as trainNme
        // shows them.
        View row = row(list, due[1] + " " + due[2]);
        assertNotNull("no row for " + due[1] + " at " + due[0], row);
        // An empty scheduled time in the data is shown as "-".
        assertEquals(due[3].isEmpty() ? "-" : due[3], text(row, R.id.scheArr));
        assertEquals(due[4].isEmpty() ? "-" : due[4], text(row, R.id.scheDep));
        assertEquals(due[5], text(row, R.id.plat));

        row.findViewById(R.id.lay).performClick();
        Intent route = shadowOf(result).getNextStartedActivity();
        assertEquals(RouteResult.class.getName(), route.getComponent().getClassName());
        // The route screen's train is passed through preferences as the name, a dash, then the
        // number.
        assertEquals(due[2] + "-" + due[1], result.getSharedPreferences("com.velrilio.irctc.railway", 0).getString("traincode", ""));
    }

    @Test
    public void entriesWithoutCodeAreRefusedAndEmptyOrUnknownStationsSaySo() throws Exception {
        TestSupport.startApp();
        // Built directly rather than through the menu, so this screen starts fresh. startApp runs
        // first so the launcher's startup work is done.
        StationStatus search = org.robolectric.Robolectric.buildActivity(StationStatus.class).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.srcst);
        // A tap on the left edge of the clear icon empties the field.
        field.setText("NEW DELHI - NDLS");
        // x is one pixel inside the right-hand padding area, which includes the icon: the width
        // minus the total right padding, plus 1. y is 5 pixels from the top.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getWidth() - field.getTotalPaddingRight() + 1, 5, 0));
        assertEquals("", field.getText().toString());
        // An empty entry and a bare name without a code must both be refused with the same toast,
        // and neither may start a screen.
        for (String typed : new String[] {"", "Jaipur"}) {
            field.setText(typed);
            submit(search).performClick();
            assertEquals(search.getString(R.string.enter_valid_source_station), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(search).getNextStartedActivity());
        }
        field.setText("NEW DELHI - NDLS");
        submit(search).performClick();
        // Accepted text passes unchanged as the src extra and is stored in history exactly once.
        assertEquals("NEW DELHI - NDLS", shadowOf(search).getNextStartedActivity().getStringExtra("src"));
        assertEquals(1, Collections.frequency(new StationDatabase(search).getAllStations(), "NEW DELHI - NDLS"));

        // The quiet station has nothing due from 3 hours back to 5 hours ahead, which covers the
        // app's 4-hour window.
        String quiet = quietStation();
        assertEquals("No trains arriving at " + quiet + " in the next 4 hours.", message(quiet));
        // An unknown code gets a message naming that code, which differs from a known station that
        // simply has no trains.
        assertEquals("No station with the code 'XYZ'.", message("Nowhere-XYZ"));
    }

    /** The message StationStatusResult shows for a station, once its list is loaded (and empty). */
    private static String message(String src) {
        // Named by class name because no activity starts it; TestSupport.open still checks the
        // class against this.
        Intent intent = new Intent().setClassName("com.velrilio.irctc.railway", StationStatusResult.class.getName())
                .putExtra("src", src).putExtra("showad", "1");
        StationStatusResult result = TestSupport.open(intent, StationStatusResult.class);
        ListView list = result.findViewById(R.id.show);
        TestSupport.waitFor(() -> list.getAdapter() != null, 20000);
        // Both messages must appear with an adapter that is set but holds no rows.
        assertEquals(0, list.getAdapter().getCount());
        return ((TextView) result.findViewById(R.id.txt_msg)).getText().toString();
    }

    /** Types into a suggestion field and picks the suggestion that ends with suffix. */
    static String pick(AutoCompleteTextView field, String typed, String suffix) {
        // The adapter arrives asynchronously. It is then filtered explicitly with the typed text
        // and polled until a result ends with suffix.
        TestSupport.waitFor(() -> field.getAdapter() != null, 20000);
        ListAdapter suggestions = field.getAdapter();
        field.setText(typed);
        ((Filterable) suggestions).getFilter().filter(typed);
        String[] found = new String[1];
        TestSupport.waitFor(() -> {
            for (int i = 0; i < suggestions.getCount(); i++) {
                // Later matches overwrite earlier ones, so the last suggestion with the suffix
                // wins.
                if (suggestions.getItem(i).toString().endsWith(suffix)) found[0] = suggestions.getItem(i).toString();
            }
            return found[0] != null;
        }, 10000);
        // Setting the field to the full suggestion text acts as choosing it. The text is returned
        // so the caller can compare it with what gets saved.
        field.setText(found[0]);
        return found[0];
    }

    /** The screen's submit button (the Button whose android:onClick sends the entry). */
    static View submit(Activity screen) {
        // A depth-first search from the decor view returns the first Button in child order, so the
        // submit button must come before any other Button in the view tree.
        return firstButton(screen.getWindow().getDecorView());
    }

    private static View firstButton(View v) {
        if (v instanceof Button) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = firstButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Each row is built fresh with getView and its trainNme text is compared exactly. The result
     * is null when no row matches, which the caller asserts against.
     */
    private static View row(ListView list, String train) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.trainNme).equals(train)) return row;
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Stops of stubs/data/trains.json that a running train reaches (arrival, or departure at its
     * origin, delay included) between from and to minutes from now: {code, number, name, scheduled
     * arrival, scheduled departure, platform}.
     */
    private static java.util.List<String[]> stopsDue(int from, int to) throws Exception {
        JSONArray trains = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/trains.json")), StandardCharsets.UTF_8));
        LocalDateTime now = LocalDateTime.now();
        java.util.List<String[]> due = new java.util.ArrayList<>();
        for (int t = 0; t < trains.length(); t++) {
            JSONObject train = trains.getJSONObject(t);
            JSONArray stops = train.getJSONArray("stops");
            for (int s = 0; s < stops.length(); s++) {
                JSONObject stop = stops.getJSONObject(s);
                // A stop with an empty arrival time is taken at its departure time, as at the
                // origin.
                String at = stop.getString("arr").isEmpty() ? stop.getString("dep") : stop.getString("arr");
                // back runs from -1 to day, covering starts from tomorrow back to day days ago.
                // For example, a day-2 stop is tried with starts from tomorrow to two days ago,
                // which catches windows that cross midnight and late-running trains.
                for (int back = -1; back <= stop.getInt("day"); back++) {
                    LocalDate start = LocalDate.now().minusDays(back);
                    // Skips start dates whose short English weekday name (such as Tue) does not
                    // appear as a substring of the days array's JSON text.
                    if (!train.getJSONArray("days").toString().contains(start.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH))) continue;
                    // Minutes after the start date's midnight are (day - 1) × 1440, plus the HH:MM
                    // time, plus the delay. For example, day 2 at "06:30" with delay 20 gives 1440
                    // + 390 + 20 = 1850, which is 06:50 on the next day.
                    LocalDateTime when = start.atStartOfDay().plusMinutes((stop.getInt("day") - 1) * 1440L
                            + Integer.parseInt(at.substring(0, 2)) * 60 + Integer.parseInt(at.substring(3)) + train.getInt("delay"));
                    // Both ends of the window are exclusive.
                    if (when.isAfter(now.plusMinutes(from)) && when.isBefore(now.plusMinutes(to))) {
                        // pf is read with get().toString(), so the platform comes out as text
                        // whether the JSON holds a number or a string.
                        due.add(new String[] {stop.getString("code"), train.getString("number"), train.getString("name"),
                                stop.getString("arr"), stop.getString("dep"), stop.get("pf").toString()});
                    }
                }
            }
        }
        return due;
    }

    /** A station of the bundled list that no train reaches from 3 hours ago to 5 hours ahead. */
    private static String quietStation() throws Exception {
        // The window spans -180 to 300 minutes, which is 3 hours back to 5 hours ahead.
        java.util.List<String[]> busy = stopsDue(-180, 300);
        JSONArray stations = new JSONArray(new String(Files.readAllBytes(Paths.get("src/main/assets/station_list.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < stations.length(); i++) {
            String station = stations.getString(i);
            boolean calls = false;
            // A station is busy when it ends in "-" followed by the code of any due stop, matching
            // the "Name-CODE" form of the list.
            for (String[] d : busy) calls |= station.endsWith("-" + d[0]);
            if (!calls) return station;
        }
        // Reached only when every listed station has a train due.
        throw new AssertionError("every station has a train due");
    }
}
