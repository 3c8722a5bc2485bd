/*
 * Covers the coach position flow from two entry points. The first test opens the search from the
 * main menu's platform tile and picks a train by suggestion. It checks that submitting records the
 * train as the newest history number, and that the details screen fills in origin, destination and
 * a fourteen-row coach list. The second checks that a train details screen passes the number and a
 * name-dash-number label on. It also checks that blank or number-less entries only raise a toast,
 * and that an unknown number ends in an error dialog whose negative button finishes the screen.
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
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.history.CoachHistoryDb;

@RunWith(RobolectricTestRunner.class)
public class CoachLocatorTest {

    @Test
    public void submittedTrainShowsItsCoachOrder() {
        MainActivity main = TestSupport.startApp();
        main.findViewById(R.id.platform_locator).performClick();
        CoachLocator search = TestSupport.next(main, CoachLocator.class);
        // The returned text is compared with the stored history entry below, so it must be exactly
        // what submit saves.
        String picked = StationStatusTest.pick(search.findViewById(R.id.location_src), "Kolkata", "- 12322");
        StationStatusTest.submit(search).performClick();
        assertEquals(picked, new CoachHistoryDb(search).getRecentTrainNumbers().get(0));

        CoachLocatorDetails details = TestSupport.next(search, CoachLocatorDetails.class);
        TextView origin = details.findViewById(R.id.show_source);
        // The fields fill only after the details load, so the test waits for non-empty origin
        // text.
        TestSupport.waitFor(() -> origin.getText().length() > 0, 20000);
        assertEquals("Mumbai CSMT", origin.getText().toString());
        assertEquals("Howrah Jn", ((TextView) details.findViewById(R.id.show_destination)).getText().toString());
        ListView list = details.findViewById(R.id.result_list);
        // Rows are chosen by their printed index. Row 5 repeats row 4's SL and row 10 repeats row
        // 9's 3A, and each shows a blank description.
        String[][] expected = {{"1. ", "En", "Engine"}, {"2. ", "SLRD", "Second Class Luggage cum Guard"},
                {"3. ", "GS", "General Sitting (unreserved)"}, {"4. ", "SL", "Sleeper"}, {"5. ", "SL", ""},
                {"8. ", "PC", "Pantry Car"}, {"9. ", "3A", "AC Three Tier"}, {"10. ", "3A", ""},
                {"14. ", "SLRD", "Second Class Luggage cum Guard"}};
        assertEquals(14, list.getAdapter().getCount());
        for (String[] coach : expected) {
            // Cuts the index text at the dot and subtracts one to get the adapter position: "14. "
            // gives 13.
            View row = list.getAdapter().getView(Integer.parseInt(coach[0].substring(0, coach[0].indexOf('.'))) - 1, null, list);
            assertEquals(coach[0], StationStatusTest.text(row, R.id.index));
            assertEquals(coach[1], StationStatusTest.text(row, R.id.coach));
            assertEquals(coach[2], StationStatusTest.text(row, R.id.where));
        }
    }

    @Test
    public void trainDetailsPassTheNumberAndBadEntriesOrTrainsFail() {
        TestSupport.startApp();
        Intent fromList = new Intent().setClassName("com.velrilio.irctc.railway", SearchTrainDetails.class.getName())
                .putExtra("train_number", "12322").putExtra("train_name", "Kolkata Mail");
        SearchTrainDetails train = TestSupport.open(fromList, SearchTrainDetails.class);
        View coachOption = train.findViewById(R.id.coachlocator_layout);
        // The coach option gets its click listener only once the screen is ready, so the listener
        // serves as the ready signal.
        TestSupport.waitFor(coachOption::hasOnClickListeners, 20000);
        coachOption.performClick();
        Intent opened = shadowOf(train).getNextStartedActivity();
        assertEquals(CoachLocatorDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("12322", opened.getStringExtra("coach_no"));
        assertEquals("Kolkata Mail - 12322", opened.getStringExtra("coach_name"));

        CoachLocator search = Robolectric.buildActivity(CoachLocator.class).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.location_src);
        // A blank-only entry and a name with no number part each get their own toast text.
        String[][] refused = {{" ", search.getString(R.string.enter_coach_name_lable_toast)},
                {"Kolkata Mail", search.getString(R.string.enter_coach_name_vaild_toast)}};
        for (String[] entry : refused) {
            field.setText(entry[0]);
            StationStatusTest.submit(search).performClick();
            assertEquals(entry[1], ShadowToast.getTextOfLatestToast());
            // Neither refused entry starts any activity.
            assertNull(shadowOf(search).getNextStartedActivity());
        }

        // Built directly with the extras the details screen reads, which skips the search screen.
        Intent unknown = new Intent(search, CoachLocatorDetails.class)
                .putExtra("coach_no", "99999").putExtra("showad", "1").putExtra("coach_name", "Nothing - 99999");
        CoachLocatorDetails details = Robolectric.buildActivity(CoachLocatorDetails.class, unknown).setup().get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.there_s_an_error), shadowOf(failed).getTitle().toString());
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The screen may finish after the click returns, hence the wait.
        TestSupport.waitFor(details::isFinishing, 5000);
    }
}
