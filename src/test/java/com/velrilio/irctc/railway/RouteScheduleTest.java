/*
 * Opens RouteSchedule from the menu, enters a train and taps "Get Route". It then checks either
 * the stops RouteResult lists or the refusal toast. The saved history is read by opening the
 * screen again: its first adapter item is the latest search, in "name - number" form. The second
 * test depends on the history holding at least four entries at app start.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A train's route from the main menu's Route Schedule tile, with its history. */
@RunWith(RobolectricTestRunner.class)
public class RouteScheduleTest {

    private static RouteSchedule open(MainActivity main) {
        main.findViewById(R.id.route_schedule).performClick();
        return TestSupport.next(main, RouteSchedule.class);
    }

    /**
     * Item 0 is the newest entry; String.valueOf also turns a null item into text instead of
     * throwing.
     */
    private static String firstRow(RouteSchedule screen) {
        return String.valueOf(((ListView) screen.findViewById(R.id.schedule_station)).getAdapter().getItem(0));
    }

    @Test
    public void aTrainPickedAndSubmittedShowsItsRouteAndHeadsTheHistory() {
        MainActivity main = TestSupport.startApp();
        RouteSchedule input = open(main);
        TrainsUi.pick(input.findViewById(R.id.route_train_no), "Kolkata");
        TrainsUi.tap(input, "Get Route");
        RouteResult route = TestSupport.next(input, RouteResult.class);
        // Each stop is compared as its texts joined with " | ": name and code, arrival, departure,
        // halt, distance, then one more column.
        String[] stops = TimeTableTest.stops(route, R.id.recycler_route_result);
        assertEquals("Mumbai CSMT (CSMT) | SRC | 21:30 | - | Source | 18", stops[0]);
        assertEquals("Prayagraj Jn (PRYJ) | 23:35 | 23:45 | 10 m | 1363 kms | 6", stops[1]);
        assertEquals("Howrah Jn (HWH) | 14:50 | DST | - | 2174 kms | 9", stops[2]);
        assertEquals(route.getColor(R.color.grey_defult), ((TextView) route.findViewById(R.id.route_day_sun)).getCurrentTextColor());

        // After the submit, a new instance of the screen lists the picked train first.
        assertEquals("Kolkata Mail - 12322", firstRow(open(main)));
    }

    @Test
    public void refusalResubmitAndClear() {
        MainActivity main = TestSupport.startApp();
        RouteSchedule input = open(main);
        TextView field = input.findViewById(R.id.route_train_no);
        // Text typed without picking a suggestion is refused with train_not_valid, and nothing
        // starts.
        field.setText("Mewar Express");
        TrainsUi.tap(input, "Get Route");
        assertEquals(input.getString(R.string.train_not_valid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());

        ListView list = input.findViewById(R.id.schedule_station);
        // Resubmitting the entry at position 3 must move it to the top while the count stays the
        // same, so a repeat never appears twice.
        String oldest = String.valueOf(list.getAdapter().getItem(3));
        int count = list.getAdapter().getCount();
        field.setText(oldest);
        TrainsUi.tap(input, "Get Route");
        Intent started = shadowOf(input).getNextStartedActivity();
        assertEquals(RouteResult.class.getName(), started.getComponent().getClassName());
        RouteSchedule again = open(main);
        assertEquals(oldest, firstRow(again));
        assertEquals(count, ((ListView) again.findViewById(R.id.schedule_station)).getAdapter().getCount());

        again.findViewById(R.id.clear_all).performClick();
        // Clear all hides news_container, the layout that holds the history list.
        assertEquals(View.GONE, again.findViewById(R.id.news_container).getVisibility());
    }
}
