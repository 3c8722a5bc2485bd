/*
 * Starts the single-class fare screen with a journey two days ahead, a train given as
 * name-dash-number, stations given as name-dash-code, and a class and quota. It then waits for the
 * screen's progress indicator to hide. One test checks the header fields taken from those extras
 * and the 3A fare rows. The other asks for SL, expects an error dialog, and follows it through a
 * retry and then a cancel.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The single-class fare screen, started by intent with the journey in its extras. */
@RunWith(RobolectricTestRunner.class)
public class FareQueryResultTest {

    private static FareQueryResult open(MainActivity main, String cls) {
        // Two days ahead keeps the journey date in the future whenever the test runs.
        LocalDate date = LocalDate.now().plusDays(2);
        Intent intent = new Intent(main, FareQueryResult.class);
        intent.putExtra("train_name_no", "New Delhi Rajdhani Express - 12423");
        intent.putExtra("day", String.valueOf(date.getDayOfMonth()));
        intent.putExtra("month", String.valueOf(date.getMonthValue()));
        intent.putExtra("year", String.valueOf(date.getYear()));
        intent.putExtra("src", "Dibrughar - DBRG");
        intent.putExtra("dst", "New Delhi - NDLS");
        intent.putExtra("class", cls);
        intent.putExtra("quota", "GN");
        FareQueryResult screen = TestSupport.open(intent, FareQueryResult.class);
        // A hidden indicator marks the end of loading, after either a result or an error.
        TestSupport.waitFor(() -> screen.findViewById(R.id.progressIndicator).getVisibility() == View.GONE, 30000);
        return screen;
    }

    private static String text(FareQueryResult screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void journeyAndFareRowsOfTheClass() {
        MainActivity main = TestSupport.startApp();
        FareQueryResult screen = open(main, "3A");
        LocalDate date = LocalDate.now().plusDays(2);
        assertEquals("12423", text(screen, R.id.train_no_text));
        // The date is shown zero-padded as day-month-year; day 5 of month 3 begins "05-03-".
        assertEquals(String.format("%02d-%02d-%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear()), text(screen, R.id.date_text));
        // Only the station name before the dash is shown, and the code is dropped.
        assertEquals("Dibrughar", text(screen, R.id.from_station));
        assertEquals("New Delhi", text(screen, R.id.to_station));
        assertEquals("2444 Km", text(screen, R.id.distance_text));
        assertEquals("3A", text(screen, R.id.travel_class));
        assertEquals("GN", text(screen, R.id.quota_text));
        ListView list = screen.findViewById(R.id.fare_list);
        ListAdapter rows = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            texts.add(TrainsUi.texts(rows.getView(i, null, list)));
        }
        // parts that are 0 are left out; the total is last, in its own colour
        assertEquals("[Base Fare | Rs. 3790, Reservation Charges | Rs. 40, Service Tax | Rs. 194, Superfast Charge | Rs. 45, "
                + "Catering Charges | Rs. 250, Total Fare | Rs. 4319]", texts.toString());
        TextView total = rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.fare_label);
        assertEquals(screen.getColor(R.color.fare_total_text), total.getCurrentTextColor());
    }

    @Test
    public void aClassTheTrainLacksOffersRetryAndCancel() {
        MainActivity main = TestSupport.startApp();
        FareQueryResult screen = open(main, "SL");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // This error shows the connectivity_lost message, not one specific to the class.
        assertEquals(screen.getString(R.string.connectivity_lost), shadowOf(error).getMessage().toString());

        // Positive retries the load; a new dialog replacing the first shows that the retry ran and
        // failed again.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != error, 30000);
        // Negative on the second dialog finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(screen::isFinishing, 5000);
    }
}
