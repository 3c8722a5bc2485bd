/*
 * Points the timetable and route addresses in the app preferences at a dead location. It then goes
 * through the timetable screen from the menu and opens RouteResult directly, and checks the stops
 * each one lists. Stops are compared as pipe-joined strings from TimeTableTest.stops, one per stop
 * in order.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Timetable and route screens fall back to the bundled train data when the server has no schedule. */
@RunWith(RobolectricTestRunner.class)
public class OfflineScheduleTest {

    @Test
    public void withNoScheduleReplyBothScreensShowTheBundledStops() {
        MainActivity main = TestSupport.startApp();
        // a config whose schedule links lead nowhere: every source answers with no schedule
        TrainsUi.prefs(main).edit().putString("link_timetable", "https://api.indianrails.in/v1/gone")
                .putString("train_igo_details_Info", "https://api.indianrails.in/v1/gone").commit();

        // The preferences were written with commit before this click, so the screen opened next
        // sees the changed addresses.
        main.findViewById(R.id.time_table).performClick();
        TimeTable_Activity input = TestSupport.next(main, TimeTable_Activity.class);
        TrainsUi.pick(input.findViewById(R.id.train_no_text), "Chetak");
        TrainsUi.tap(input, "Get Time Table");
        String[] stops = TimeTableTest.stops(TestSupport.next(input, TimeTable.class), R.id.recyclerView);
        assertEquals("Udaipur City | SRC | 17:25 | - | Source | -", stops[0]);
        assertEquals("Ajmer jn | 23:05 | 23:15 | - | 297 kms | -", stops[1]);

        // the route screen, opened from another screen through the "traincode" pref
        TrainsUi.prefs(main).edit().putString("traincode", "Chetak Express-20474").commit();
        RouteResult route = TestSupport.open(new Intent(main, RouteResult.class).putExtra("showad", "0"), RouteResult.class);
        stops = TimeTableTest.stops(route, R.id.recycler_route_result);
        // Four stops, the last being the destination at 740 km.
        assertEquals(4, stops.length);
        assertEquals("Delhi S Rohilla | 07:40 | DST | - | 740 kms | -", stops[3]);
    }
}
