/*
 * Opens SeatQueryResult the way the seat search does. The journey date goes into shared
 * preferences as separate day, month and year strings, the stations and train go in as intent
 * extras, and the test then waits for the progress bar to disappear. page finds the availability
 * fragment whose arguments carry a given class and quota, and waits until its list has an adapter.
 * row flattens one row to text. The first test covers the header, the class buttons, the quota
 * spinner and next/previous paging. The second covers moving a non-running stored date forward,
 * the server's not-running message, and a missing stored date.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import app.fare.SeatAvailFragment;

import static org.robolectric.Shadows.shadowOf;

/** Seat availability of one train, as the seat search opens it for a date. */
@RunWith(RobolectricTestRunner.class)
public class SeatQueryResultTest {

    /**
     * Rows begin with dates in this form; for example, the 5th of March shows as "05 Mar" followed
     * by the four-digit year. Fixing the locale to ENGLISH keeps the month abbreviations the same
     * whatever the default locale is.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    /** Opens the result as the seat search does after storing the picked date. */
    static SeatQueryResult open(MainActivity main, String src, String dst, String train, LocalDate date) {
        // The screen reads the date from preferences, not from the intent, so the date must be
        // stored before the activity is built. commit writes synchronously, so onCreate already
        // sees it. The values are stored unpadded, so day 7 is "7".
        TrainsUi.prefs(main).edit().putString("day", String.valueOf(date.getDayOfMonth()))
                .putString("month", String.valueOf(date.getMonthValue()))
                .putString("year", String.valueOf(date.getYear())).commit();
        Intent intent = new Intent(main, SeatQueryResult.class);
        intent.putExtra("src_code", src);
        intent.putExtra("showad", "1");
        intent.putExtra("dst_code", dst);
        intent.putExtra("train_code", train);
        SeatQueryResult result = TestSupport.open(intent, SeatQueryResult.class);
        // Loading counts as finished once the progress bar is GONE. Thirty seconds leaves room for
        // the background reply.
        TestSupport.waitFor(() -> result.findViewById(R.id.progressBar).getVisibility() == View.GONE, 30000);
        return result;
    }

    /** The availability list of the page for a class and quota, once it has rows. */
    static ListAdapter page(SeatQueryResult result, String cls, String quota) {
        // A one-element array lets the lambda pass the found list back, because captured locals
        // must be effectively final.
        ListView[] list = new ListView[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : result.getSupportFragmentManager().getFragments()) {
                Bundle args = f.getArguments();
                // Fragments without a view are skipped, so a page the pager has not created yet
                // keeps the wait going.
                if (f.getView() != null && cls.equals(args.getString("cls")) && quota.equals(args.getString("quota"))) {
                    list[0] = f.getView().findViewById(R.id.result_list);
                    // The scan stops at the first matching fragment even while its adapter is
                    // still null, and the wait then retries on the next looper turn.
                    return list[0].getAdapter() != null;
                }
            }
            return false;
        }, 30000);
        return list[0].getAdapter();
    }

    static String row(ListAdapter rows, int i) {
        // getView with no convertView and no parent inflates a new row. TrainsUi.texts turns it
        // into one string; the asserts expect the form "date | status".
        return TrainsUi.texts(rows.getView(i, null, null));
    }

    private static String text(SeatQueryResult result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void headerClassesAndPagedAvailabilityPerQuota() {
        MainActivity main = TestSupport.startApp();
        // Row dates come from the real clock, so the expected dates are also computed from today.
        LocalDate today = LocalDate.now();
        SeatQueryResult result = open(main, "NDLS", "HWH", "12302", today);

        assertEquals("Howrah Rajdhani Express - 12302", text(result, R.id.trainName));
        assertEquals("16:55", text(result, R.id.departureTime));
        assertEquals("09:55", text(result, R.id.arrivalTime));
        assertEquals("NDLS", text(result, R.id.originStationName));
        assertEquals("HWH", text(result, R.id.destinationStationName));
        assertEquals("1447 Km", text(result, R.id.distaance));
        assertEquals("17:00 Hrs", text(result, R.id.Duration));
        assertEquals("85 Km/hr", text(result, R.id.averageSpeet));
        assertEquals(R.drawable.pantry_1, shadowOf(((ImageView) result.findViewById(R.id.img_pantry)).getDrawable()).getCreatedFromResId());
        assertEquals(result.getResources().getColor(R.color.black), ((TextView) result.findViewById(R.id.txt_su)).getCurrentTextColor());

        // one button per class, the first one checked with its fare; another button shows its own
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn1A).getVisibility());
        // Only classes the train offers get a visible button: for 12302, 1A is shown and SL is
        // GONE.
        assertEquals(View.GONE, result.findViewById(R.id.btnSL).getVisibility());
        assertTrue(((RadioButton) result.findViewById(R.id.btn1A)).isChecked());
        // The first button starts checked with its own fare. Checking another button must replace
        // that fare with the newly checked class's fare.
        assertEquals("6267", text(result, R.id.classPrice));
        ((RadioButton) result.findViewById(R.id.btn2A)).setChecked(true);
        assertEquals("3744", text(result, R.id.classPrice));

        TabLayout tabs = result.findViewById(R.id.tab_layout);
        // There is one tab per offered class, and 1A comes first.
        assertEquals(3, tabs.getTabCount());
        assertEquals("1A", tabs.getTabAt(0).getText());
        ListAdapter general = page(result, "1A", "GN");
        // The general-quota page of the first class holds six date rows, and the first one is
        // dated today.
        assertEquals(6, general.getCount());
        assertEquals(today.format(SHOWN) + " | GNWL5/WL5", row(general, 0));

        // Tatkal reloads the pages for that quota
        Spinner quota = result.findViewById(R.id.class_spinner);
        // Index 1 of the spinner selects Tatkal. The pages must then be rebuilt with quota CK in
        // their arguments, which is what page waits for.
        quota.setSelection(1);
        ListAdapter tatkal = page(result, "1A", "CK");
        assertEquals(today.format(SHOWN) + " | AVAILABLE-0003", row(tatkal, 0));

        // next continues from the last date shown, previous goes back
        View shown = result.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && "CK".equals(f.getArguments().getString("quota"))
                        && "1A".equals(f.getArguments().getString("cls"))).findFirst().get().getView();
        ListView list = shown.findViewById(R.id.result_list);
        shown.findViewById(R.id.next_button).performClick();
        // A different adapter instance marks the reload, and the count check waits until the new
        // adapter has rows.
        TestSupport.waitFor(() -> list.getAdapter() != tatkal && list.getAdapter().getCount() > 0, 30000);
        // Six rows span today to today plus 5, and next starts again at that last date, so its
        // first row must begin with today plus 5. The actual row is the failure message.
        assertTrue(row(list.getAdapter(), 0), row(list.getAdapter(), 0).startsWith(today.plusDays(5).format(SHOWN)));
        ListAdapter later = list.getAdapter();
        shown.findViewById(R.id.previous_button).performClick();
        // Previous must install another adapter whose first row is dated today again.
        TestSupport.waitFor(() -> list.getAdapter() != later, 30000);
        assertTrue(row(list.getAdapter(), 0), row(list.getAdapter(), 0).startsWith(today.format(SHOWN)));
    }

    /** 12304 leaves New Delhi on these days. */
    private static final Set<DayOfWeek> RUNS = EnumSet.of(DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY, DayOfWeek.SUNDAY);

    /** The first such date from next year on that 12304 doesn't leave on (the day after it, it does). */
    private static LocalDate notRunning(int month, int day) {
        // Starting from next year keeps the date in the future. The loop adds whole years until
        // the day is not in RUNS but the following day is. For example, a Monday qualifies at once
        // because Tuesday runs, while a Tuesday moves on a year.
        LocalDate date = LocalDate.of(LocalDate.now().getYear() + 1, month, day);
        while (RUNS.contains(date.getDayOfWeek()) || !RUNS.contains(date.plusDays(1).getDayOfWeek())) {
            date = date.plusYears(1);
        }
        return date;
    }

    @Test
    public void journeyMovesFromTheStoredDateToTheNextRunningDayAcrossMonthsAndYears() {
        MainActivity main = TestSupport.startApp();
        // 30 January stays within its month, 30 April rolls into May, and 31 December rolls into
        // the next year.
        for (LocalDate stored : new LocalDate[]{notRunning(1, 30), notRunning(4, 30), notRunning(12, 31)}) {
            SeatQueryResult result = open(main, "NDLS", "HWH", "12304", stored);
            // The 2A general page must open on the day after the stored date. split drops the
            // status after " | ", and the stored date is the failure message.
            assertEquals(stored.toString(), stored.plusDays(1).format(SHOWN), row(page(result, "2A", "GN"), 0).split(" \\| ")[0]);
        }

        // a date the train doesn't run on gets the server's message
        SeatQueryResult result = open(main, "NDLS", "HWH", "12304", LocalDate.now());
        // A page is built by hand with the same arguments the screen uses, so the not-running date
        // reaches the server directly. mdy is zero-padded dd-MM-yyyy; for example, day 1 of June
        // gives "01-06-" followed by the year.
        SeatAvailFragment page = new SeatAvailFragment();
        Bundle args = new Bundle();
        LocalDate stored = notRunning(6, 1);
        args.putString("cls", "3A");
        args.putString("mdy", String.format("%02d-%02d-%d", stored.getDayOfMonth(), stored.getMonthValue(), stored.getYear()));
        args.putString("src_code", "NDLS");
        args.putString("dst_code", "HWH");
        args.putString("train_code", "12304");
        args.putString("quota", "GN");
        page.setArguments(args);
        // commitNow attaches the page synchronously over the content view, so page.getView() is
        // non-null by the time the wait polls it.
        result.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TestSupport.waitFor(() -> page.getView().findViewById(R.id.retry).getVisibility() == View.VISIBLE, 30000);
        // The expected toast text includes its trailing space.
        assertEquals("Train does not run on this date ", ShadowToast.getTextOfLatestToast());

        // with no stored date the screen offers a retry instead of loading forever
        TrainsUi.prefs(main).edit().remove("day").commit();
        // Reopening with the same intent leaves the missing preference as the only difference.
        SeatQueryResult undated = TestSupport.open(result.getIntent(), SeatQueryResult.class);
        TestSupport.waitFor(() -> undated.findViewById(R.id.Retry).getVisibility() == View.VISIBLE, 30000);
        // The retry must replace the spinner, not appear beside it.
        assertEquals(View.GONE, undated.findViewById(R.id.progressBar).getVisibility());
    }
}
