/*
 * Clicks every main menu tile in turn and checks that each starts the expected activity, then
 * checks the rate tile's intent and the bottom navigation. The loop takes one started intent per
 * click. A tile that started no activity, or more than one, would therefore shift every later
 * comparison. The fragment check compares instances, so it proves the navigation put in a new
 * fragment rather than keeping the old one.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu's tiles each open their screen; the bottom navigation shows the menu again. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void eachTileOpensItsScreenAndTheBottomNavigationShowsTheMenuAgain() {
        MainActivity main = TestSupport.startApp();
        // Each row is {view id, expected activity class}, and the casts in the loop rely on that
        // shape.
        Object[][] tiles = {
                {R.id.menu_book_ticket, BookTicketWebView.class}, {R.id.menu_nearest_stations, NearestMetroStations.class},
                {R.id.seat_map, SeatMap.class}, {R.id.route_schedule, RouteSchedule.class},
                {R.id.time_table, TimeTable_Activity.class}, {R.id.menu_search_train, SearchTrain.class},
                {R.id.menu_seat_avaibility, SeatAvailablity.class}, {R.id.stationStatus, StationStatus.class},
                {R.id.live_train_status, LiveStatus.class}, {R.id.pnr_status, PnrStatus.class},
                {R.id.fare_enquiry, FareEnquiry.class}, {R.id.menu_find_train, FindTrain.class},
                {R.id.platform_locator, CoachLocator.class}, {R.id.menu_station_locator, PlatformEnquiry.class}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            // The menu passes these extras as empty strings rather than leaving them out; extras
            // of the other tiles are not checked.
            if (tile[1] == LiveStatus.class) {
                assertEquals("", started.getStringExtra("src"));
            } else if (tile[1] == SeatAvailablity.class || tile[1] == FareEnquiry.class) {
                assertEquals("", started.getStringExtra("from_class"));
            }
        }
        main.findViewById(R.id.menu_rate_us).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        // Rating leaves the app through ACTION_VIEW on a store address rather than starting one of
        // its own activities.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.indian.railway.live.train.running.pnr.status.enquiry",
                rate.getDataString());

        // The current fragment is kept so the check after navigation can tell that another
        // instance took its place.
        Fragment first = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        main.findViewById(R.id.navigation_menus).performClick();
        // Waits until content_frame holds the same object as the activity's fragment field, which
        // the navigation click replaces.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) == main.fragment, 5000);
        assertNotSame(first, main.fragment);
        assertTrue(main.fragment.getView().findViewById(R.id.menu_book_ticket).isShown());
    }
}
