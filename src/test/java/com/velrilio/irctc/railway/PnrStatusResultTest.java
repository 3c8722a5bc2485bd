/*
 * Opens PnrStatusResult for PNRs known to its two sources and checks the header fields, passenger
 * rows and buttons. Values in the app's shared preference file decide which source is tried first
 * (PNR_flag) and which address each one uses (link_pnr2, red_pnr). A test writes them before
 * opening the screen, and they stay in place for the rest of that test until written again. Every
 * check waits until the progress indicator is no longer VISIBLE, which marks the end of a load on
 * success and on failure alike. Dates are computed from today with day(), so the expectations move
 * with the run date.
 */
package com.velrilio.irctc.railway;

import static com.velrilio.irctc.railway.PnrUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** PNR result (PnrStatusResult): both PNR sources of the replacement server, failover, buttons. */
@RunWith(RobolectricTestRunner.class)
public class PnrStatusResultTest {

    /** Opens the result for a PNR as PnrStatus does and waits until the load ends. */
    private static PnrStatusResult open(String pnr) {
        // The application context is used because no calling activity exists when the result is
        // opened directly.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PnrStatusResult.class);
        intent.putExtra("pnr", pnr);
        intent.putExtra("showad", "1");
        return waitLoaded(TestSupport.open(intent, PnrStatusResult.class));
    }

    private static PnrStatusResult waitLoaded(PnrStatusResult result) {
        // The indicator leaves VISIBLE whether the load succeeds or fails, so the same wait serves
        // the failure cases.
        TestSupport.waitFor(() -> result.findViewById(R.id.progressIndicator).getVisibility() != View.VISIBLE, 30000);
        return result;
    }

    /**
     * Writes to the same file the screen reads. Integers go through putInt and every other value
     * is cast to String, so any other type throws ClassCastException; commit writes before
     * returning.
     */
    private static void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor e = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.velrilio.irctc.railway", 0).edit();
        (value instanceof Integer ? e.putInt(key, (Integer) value) : e.putString(key, (String) value)).commit();
    }

    /**
     * Example: offset 3 with 'EEE, dd MMM' gives the label for three days after today, in the
     * default locale.
     */
    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static List<String> passengers(PnrStatusResult result) {
        // Each passenger row comes back as its texts joined with '|'.
        return PnrUi.rows((ListView) result.findViewById(R.id.passenger_list));
    }

    private static boolean shown(PnrStatusResult result) {
        // content_layout is visible only after a successful load, and the failure cases expect it
        // hidden.
        return result.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void submittedPnrShowsItsJourneyAndPassengers() {
        MainActivity main = TestSupport.startApp();
        main.findViewById(R.id.pnr_status).performClick();
        PnrStatus search = TestSupport.next(main, PnrStatus.class);
        ((AutoCompleteTextView) search.findViewById(R.id.txtPNR)).setText("2345678901");
        PnrUi.tap(search, search.getString(R.string.pnr_check_status));
        PnrStatusResult result = waitLoaded(TestSupport.next(search, PnrStatusResult.class));

        // 12423 boards at GHY (05:45, day 2 of the run) three days from now and reaches NDLS at 11:30 a day later
        assertTrue(shown(result));
        assertEquals("PNR:2345678901", text(result, R.id.pnr_number));
        // The journey is three days ahead and arrival a day later, both in the first source's day
        // label form.
        assertEquals(day(3, "EEE, dd MMM"), text(result, R.id.journey_date));
        assertEquals("05:45:00", text(result, R.id.departure_time));
        assertEquals(day(4, "EEE, dd MMM"), text(result, R.id.arrival_date));
        assertEquals("11:30:00", text(result, R.id.arrival_time));
        // From 05:45 to 11:30 the next day is 24h plus 5h45m, which is 29h45m and shown as 1day 5h
        // 45m.
        assertEquals("1day 5h 45m", text(result, R.id.duration_text));
        assertEquals("Guwahati", text(result, R.id.from_station));
        assertEquals("New Delhi", text(result, R.id.to_station));
        assertEquals("Guwahati", text(result, R.id.boarding_point));
        assertEquals("New Delhi", text(result, R.id.to_station_name));
        assertEquals("Chart Not Prepared", text(result, R.id.chart_status));
        // Each row reads number, booking status, current status and berth.
        assertEquals(Arrays.asList("1.|CNF B2 45 LB|CNF B2 45 LB| LB", "2.|CNF B2 46 MB|CNF B2 46 MB| MB"),
                passengers(result));
    }

    @Test
    public void secondSourceShowsClassTimesDurationAndChances() {
        TestSupport.startApp();
        // PNR_flag 2 makes the second source answer first.
        prefs("PNR_flag", 2);
        // 19037 leaves BDTS at 05:10 tomorrow and reaches HIR at 21:15 the day after
        PnrStatusResult result = open("4567890123");
        assertTrue(shown(result));
        assertEquals(day(1, "yyyy-MM-dd"), text(result, R.id.journey_date));
        // This source gives times in 12-hour form with AM/PM, while the first gives 24-hour times
        // with seconds.
        assertEquals("05:10 AM", text(result, R.id.departure_time));
        assertEquals(day(2, "yyyy-MM-dd"), text(result, R.id.arrival_date));
        assertEquals("09:15 PM", text(result, R.id.arrival_time));
        // From 05:10 to 21:15 the next day is 24h plus 16h05m, so 1 day 16 hours 5 minutes.
        assertEquals("1 day 16 hours 5 minutes", text(result, R.id.duration_text));
        assertEquals("Bandra Terminus", text(result, R.id.from_station));
        assertEquals("BDTS", text(result, R.id.boarding_point));
        assertEquals("HIR", text(result, R.id.to_station_name));
        assertEquals("Sleeper", text(result, R.id.train_class));
        assertEquals("Free WiFi not available at BDTS", text(result, R.id.availability_text));
        // RAC and waiting-list passengers show their chance, not a seat
        assertEquals(Arrays.asList("Passenger 1|Booking: |79% Chances ", "Passenger 2|Booking: |88% Chances "),
                passengers(result));

        // a confirmed passenger shows berth and seat; a cancelled one a warning-coloured zero chance
        result = open("2345678901");
        assertEquals("AC 3 Tier", text(result, R.id.train_class));
        assertEquals(Arrays.asList("Passenger 1|Booking: LB|B2 45", "Passenger 2|Booking: MB|B2 46"), passengers(result));
        result = open("9012345678");
        assertEquals(Arrays.asList("Passenger 1|Booking: |0% Chances "), passengers(result));
        ListView list = result.findViewById(R.id.passenger_list);
        TextView chance = list.getAdapter().getView(0, null, list).findViewById(R.id.pnr_chances_tv);
        assertEquals(result.getColor(R.color.delay_time), chance.getCurrentTextColor());
    }

    @Test
    public void durationOfAJourneyEndingAtNoonHour() {
        TestSupport.startApp();
        // 12015 leaves NDLS at 06:10 and reaches AII at 12:55 the same day (24-hour times)
        assertEquals(" 6h 45m", text(open("9012345678"), R.id.duration_text));
    }

    @Test
    public void failsOverOnceEachWayAndShowsTheServersError() {
        TestSupport.startApp();
        // source 1 down: source 2 answers (it shows the class)
        prefs("link_pnr2", "https://www.trainspnrstatus.com/down.php?pnr=");
        PnrStatusResult result = open("2345678901");
        assertTrue(shown(result));
        assertEquals("AC 3 Tier", text(result, R.id.train_class));

        // both down: one try each, then the error
        prefs("red_pnr", "https://railinfo.example/down.php?pnr=");
        result = open("2345678901");
        assertTrue(!shown(result));
        // The toast text is compared exactly, including its capitals.
        assertEquals("Something Went Wrong TRy Later", ShadowToast.getTextOfLatestToast());

        // source 2 first and down: source 1 answers (its day labels)
        prefs("PNR_flag", 2);
        // Now only red_pnr still fails and PNR_flag is 2, and the result shows the day label
        // format seen in the first test.
        prefs("link_pnr2", "https://www.trainspnrstatus.com/pnrformcheck.php?pnr=");
        result = open("2345678901");
        assertTrue(shown(result));
        assertEquals(day(3, "EEE, dd MMM"), text(result, R.id.journey_date));

        // an unknown PNR: source 1 fails, source 2 says why
        prefs("PNR_flag", 1);
        // Both addresses work again with the default order, but 1111111111 is unknown, so the
        // screen stays hidden and the reason arrives as a toast.
        prefs("red_pnr", "https://railinfo.example/lookup.php?pnr=");
        result = open("1111111111");
        assertTrue(!shown(result));
        assertEquals("PNR No. is not valid or not yet generated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshReloadsAndButtonsOpenTheTrainsScreens() {
        TestSupport.startApp();
        PnrStatusResult result = open("6789012345");
        // Refresh hides the content at once, which is why the hidden check comes before waiting
        // for the reload.
        result.findViewById(R.id.refresh_button).performClick();
        assertEquals("Refreshing", ShadowToast.getTextOfLatestToast());
        assertTrue(!shown(result));
        waitLoaded(result);
        assertTrue(shown(result));
        assertEquals("Chart Prepared", text(result, R.id.chart_status));

        // The route button writes 'name-number' to traincode for RouteResult to read, and passes
        // showad '0'.
        result.findViewById(R.id.pnr_route_button).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(RouteResult.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("showad"));
        assertEquals("Howrah Rajdhani Express-12302", result.getSharedPreferences("com.velrilio.irctc.railway", 0)
                .getString("traincode", ""));

        // Coach, live status and platform buttons pass the number and name split from that same
        // pair; live status also gets an empty dateOfJourney.
        result.findViewById(R.id.pnr_coach_button).performClick();
        next = shadowOf(result).getNextStartedActivity();
        assertEquals(CoachLocatorDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("12302", next.getStringExtra("coach_no"));
        assertEquals("Howrah Rajdhani Express", next.getStringExtra("coach_name"));

        result.findViewById(R.id.pnr_live_status_button).performClick();
        next = shadowOf(result).getNextStartedActivity();
        assertEquals(LiveStatusResult_expandable.class.getName(), next.getComponent().getClassName());
        assertEquals("12302", next.getStringExtra("train_no"));
        assertEquals("Howrah Rajdhani Express", next.getStringExtra("train_name"));
        assertEquals("", next.getStringExtra("dateOfJourney"));

        result.findViewById(R.id.hcp).performClick();
        next = shadowOf(result).getNextStartedActivity();
        assertEquals(PlatformEnquiryDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("12302", next.getStringExtra("train_no"));
        assertEquals("Howrah Rajdhani Express", next.getStringExtra("train_name"));

        // These two are found by their label text instead of by view id.
        PnrUi.tap(result, result.getString(R.string.pnr_connect_wifi));
        assertEquals(RailwayWiFi.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        PnrUi.tap(result, result.getString(R.string.pnr_what_is_rac));
        assertEquals(Train_QNA.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
