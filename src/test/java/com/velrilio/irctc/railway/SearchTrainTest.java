/*
 * Covers train search and the details screen of the train chosen there. details opens the search
 * from the menu and types a filter. It waits until exactly one row remains, clicks it, and then
 * waits until the details screen hides its progress indicator. The tests read the details fields,
 * check the intent each of the six option rows starts, and check that bundled data fills the
 * screen when the configured schedule links give nothing usable. Preference edits are made before
 * details is called, so the details screen loads with them.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Train search from the main menu and the details screen of the train picked there. */
@RunWith(RobolectricTestRunner.class)
public class SearchTrainTest {

    private static SearchTrainDetails details(MainActivity main, String typed) {
        main.findViewById(R.id.menu_search_train).performClick();
        SearchTrain search = TestSupport.next(main, SearchTrain.class);
        ListView list = search.findViewById(R.id.traintable);
        TrainsUi.rows(list);
        ((TextView) search.findViewById(R.id.search_station_input)).setText(typed);
        // The list narrows after the text is set, so the test polls until exactly one row is left,
        // allowing up to 10000.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
        // The click uses the first row view that TrainsUi.rows returns, at position 0.
        list.performItemClick(TrainsUi.rows(list).get(0), 0, 0);
        SearchTrainDetails details = TestSupport.next(search, SearchTrainDetails.class);
        // Waits up to 20000 for the load to end, signalled by the progress indicator going GONE.
        TestSupport.waitFor(() -> details.findViewById(R.id.progressIndicator).getVisibility() == View.GONE, 20000);
        return details;
    }

    private static String text(SearchTrainDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static boolean runs(SearchTrainDetails details, int day) {
        // A day counts as running only when its label colour equals bright_green; any other colour
        // returns false.
        return ((TextView) details.findViewById(day)).getCurrentTextColor() == details.getColor(R.color.bright_green);
    }

    @Test
    public void typingFiltersTheTrainsAndARowOpensItsDetails() {
        SearchTrainDetails details = details(TestSupport.startApp(), "mewar");
        assertEquals("12963", details.getIntent().getStringExtra("train_number"));
        assertEquals("Mewar Express", details.getIntent().getStringExtra("train_name"));
        assertEquals("Hazrat Nizamuddin (NZM)", text(details, R.id.source_station));
        assertEquals("19:00", text(details, R.id.departure_time));
        assertEquals("Udaipur City (UDZ)", text(details, R.id.arrival_station));
        assertEquals("07:10", text(details, R.id.arrival_time));
        assertEquals("738", text(details, R.id.distance));
        assertEquals(true, runs(details, R.id.sun_text));
    }

    @Test
    public void theSixOptionsOpenTheirScreensForThisTrain() {
        SearchTrainDetails details = details(TestSupport.startApp(), "12365");
        // Each entry holds a clicked layout id, the activity class it must start, and the extra
        // key that must carry "12365". The key is null where no extra is checked.
        Object[][] options = {
                {R.id.betweenstations_layout, RouteResult.class, null},
                {R.id.trainroute_layout, LiveStatusResult_expandable.class, "train_no"},
                {R.id.seatquery_layout, SeatQueryResult.class, "train_code"},
                {R.id.farequery_layout, FareEnquiryResult.class, "train_code"},
                {R.id.coachlocator_layout, CoachLocatorDetails.class, "coach_no"},
                {R.id.platformenquiry_layout, PlatformEnquiryDetails.class, "train_no"}};
        for (Object[] option : options) {
            details.findViewById((Integer) option[0]).performClick();
            Intent started = shadowOf(details).getNextStartedActivity();
            assertEquals(((Class<?>) option[1]).getName(), started.getComponent().getClassName());
            if (option[2] != null) {
                assertEquals("12365", started.getStringExtra((String) option[2]));
            }
            // The route option hands the train over through the "traincode" preference, in "name -
            // number" form, not through an extra.
            if (option[1] == RouteResult.class) {
                assertEquals("Patna Ranchi Jan Shatabdi Express - 12365", TrainsUi.prefs(details).getString("traincode", ""));
            }
            if (option[1] == SeatQueryResult.class || option[1] == FareEnquiryResult.class) {
                // the seat and fare queries go from the train's first to its last station
                assertEquals("PNBE", started.getStringExtra("src_code"));
                assertEquals("RNC", started.getStringExtra("dst_code"));
            }
        }
    }

    @Test
    public void withoutAScheduleFromTheServerTheDetailsComeFromTheBundledData() {
        MainActivity main = TestSupport.startApp();
        // a config whose schedule links lead nowhere: both sources give no reply
        TrainsUi.prefs(main).edit().putString("link_timetable", "https://api.indianrails.in/v1/gone")
                .putString("train_igo_details_Info", "https://api.indianrails.in/v1/gone").commit();
        SearchTrainDetails details = details(main, "12365");
        assertEquals("Patna Jn (PNBE)", text(details, R.id.source_station));
        assertEquals("Ranchi (RNC)", text(details, R.id.arrival_station));
        // The bundled path shows the distance with a " KMs" suffix, while the server reply in the
        // first test gives a bare number such as "738".
        assertEquals("417 KMs", text(details, R.id.distance));
        // runs Monday to Saturday
        assertEquals(true, runs(details, R.id.mon_text));
        assertEquals(true, runs(details, R.id.sat_text));
        assertEquals(false, runs(details, R.id.sun_text));
        details.findViewById(R.id.seatquery_layout).performClick();
        // The options still use the bundled first station when starting the seat query.
        assertEquals("PNBE", shadowOf(details).getNextStartedActivity().getStringExtra("src_code"));
    }

    @Test
    public void aScheduleReplyWithoutItsKeysAlsoLeadsToTheBundledData() {
        MainActivity main = TestSupport.startApp();
        // the details link answers with a reply that holds none of the schedule's keys
        TrainsUi.prefs(main).edit().putString("link_timetable", "https://api.indianrails.in/v1/gone")
                .putString("train_igo_details_Info", "https://sanewfindtrains1.appspot.com/api/findtrains").commit();
        // Reaches the same bundled data as the previous test, here through a reply that arrives
        // but lacks the schedule keys.
        assertEquals("Patna Jn (PNBE)", text(details(main, "12365"), R.id.source_station));
    }
}
