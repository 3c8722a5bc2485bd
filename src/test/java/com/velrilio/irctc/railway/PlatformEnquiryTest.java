/*
 * Covers the platform enquiry search and its details list. A picked train is saved to
 * PlatformEnquiryDb and opens PlatformEnquiryDetails, whose list shows each stop's arrival,
 * departure and platform and narrows as text is typed into the filter field. The second test sends
 * refused entries and a well-formed one, then opens details for a train whose load fails. It
 * answers the failure dialog first with retry and then with the negative button, which closes the
 * screen. StationStatusTest's pick, submit and text helpers are shared here.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.history.PlatformEnquiryDb;

@RunWith(RobolectricTestRunner.class)
public class PlatformEnquiryTest {

    @Test
    public void submittedTrainListsItsStopsWithPlatformsAndFilters() {
        MainActivity main = TestSupport.startApp();
        main.findViewById(R.id.menu_station_locator).performClick();
        PlatformEnquiry search = TestSupport.next(main, PlatformEnquiry.class);
        // The returned entry is what history must hold at its head after submitting.
        String picked = StationStatusTest.pick(search.findViewById(R.id.source), "12322", "- 12322");
        StationStatusTest.submit(search).performClick();
        assertEquals(picked, new PlatformEnquiryDb(search).getRecentTrainNumbers().get(0));

        PlatformEnquiryDetails details = TestSupport.next(search, PlatformEnquiryDetails.class);
        ListView list = details.findViewById(R.id.schedule_list);
        // The adapter is set only once loading has ended, so a null adapter means the load is
        // still going on.
        TestSupport.waitFor(() -> list.getAdapter() != null, 20000);
        assertEquals(3, list.getAdapter().getCount());
        // The first stop has no arrival and the last has no departure; each shows '-' in place of
        // a time.
        assertStop(list, 0, "Mumbai CSMT", "-", "21:30", "18");
        assertStop(list, 1, "Prayagraj Jn", "23:35", "23:45", "6");
        assertStop(list, 2, "Howrah Jn", "14:50", "-", "9");

        ((EditText) details.findViewById(R.id.filter_train_name)).setText("how");
        assertEquals(1, list.getAdapter().getCount());
        assertStop(list, 0, "Howrah Jn", "14:50", "-", "9");
        ((EditText) details.findViewById(R.id.filter_train_name)).setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void badEntriesAreRefusedRepeatsMoveUpAndAFailedLoadOffersRetryAndExit() {
        TestSupport.startApp();
        PlatformEnquiry search = Robolectric.buildActivity(PlatformEnquiry.class).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.source);
        // Each pair is {entry, expected toast}: empty text, and bare digits without the 'name -
        // number' form.
        String[][] refused = {{"", search.getString(R.string.no_train_number)}, {"12322", search.getString(R.string.incorrect_format)}};
        for (String[] entry : refused) {
            field.setText(entry[0]);
            StationStatusTest.submit(search).performClick();
            assertEquals(entry[1], ShadowToast.getTextOfLatestToast());
            // A refused entry must not start any screen.
            assertNull(shadowOf(search).getNextStartedActivity());
        }
        field.setText("Avadh Exp - 19037");
        StationStatusTest.submit(search).performClick();
        PlatformEnquiryDb history = new PlatformEnquiryDb(search);
        assertEquals("Avadh Exp - 19037", history.getRecentTrainNumbers().get(0));
        // A count of one shows that history keeps a single copy of each train entry.
        assertEquals(1, Collections.frequency(history.getRecentTrainNumbers(), "Avadh Exp - 19037"));

        // Built by hand with train number 99999, whose load fails and shows the failure dialog.
        Intent intent = new Intent(search, PlatformEnquiryDetails.class)
                .putExtra("train_no", "99999").putExtra("showad", "1").putExtra("train_name", "Nothing - 99999");
        PlatformEnquiryDetails details = Robolectric.buildActivity(PlatformEnquiryDetails.class, intent).setup().get();
        // A null previous value accepts any dialog; the one after retry must be a different object
        // from this one.
        AlertDialog failed = failure(details, null);
        // Retry loads again, the load fails again and a second dialog appears.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The negative button on the second dialog ends the activity, checked through isFinishing.
        failure(details, failed).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(details::isFinishing, 5000);
    }

    /** Waits for the failed-load dialog shown after previous, and checks its title. */
    private static AlertDialog failure(PlatformEnquiryDetails details, AlertDialog previous) {
        // Comparing identity with the earlier dialog keeps the retry's dialog from being confused
        // with the one already answered.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.network_problem_try_again), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void assertStop(ListView list, int position, String station, String arrival, String departure, String platform) {
        // Each row is built fresh from the adapter for the check, not read from the visible list.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(station, StationStatusTest.text(row, R.id.platform_enquiry_item_name));
        assertEquals(arrival, StationStatusTest.text(row, R.id.platform_enquiry_item_arrival_time));
        assertEquals(departure, StationStatusTest.text(row, R.id.platform_enquiry_item_departure_time));
        assertEquals(platform, StationStatusTest.text(row, R.id.platform_enquiry_item_platform));
    }
}
