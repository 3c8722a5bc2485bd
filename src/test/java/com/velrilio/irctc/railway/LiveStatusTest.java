/*
 * Drives the live train status search with Robolectric, from the main menu tile through the date
 * spinner to the result list. The first test checks the history database and the intent handed to
 * LiveStatusResult. The second test builds LiveStatus directly and feeds LiveStatusCallback
 * hand-written JSON arrays, then reads the activity's dateList, trainData and dataVariables fields
 * to see which runs are kept. Replies are handled later than the click, so every check on loaded
 * views first waits through TestSupport.waitFor with a time limit.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.history.LiveStatusDb;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {

    @Test
    public void pickedTrainListsItsRunsAndOpensTheChosenDay() {
        MainActivity main = TestSupport.startApp();
        main.findViewById(R.id.live_train_status).performClick();
        LiveStatus search = TestSupport.next(main, LiveStatus.class);
        // The returned entry is the exact string that history and the 'src' extra are expected to
        // hold later.
        String picked = StationStatusTest.pick(search.findViewById(R.id.live_train_input), "12015", "- 12015");
        search.findViewById(R.id.live_submit).performClick();
        // The date container becoming visible is the test's sign that the reply was handled, and
        // the history and spinner checks below depend on it.
        TestSupport.waitFor(() -> search.findViewById(R.id.live_date_container).getVisibility() == View.VISIBLE, 20000);
        assertEquals(picked, new LiveStatusDb(search).getRecentTrainNumbers().get(0));

        // A daily train: today's run and the three before it, after the hint.
        Spinner dates = search.findViewById(R.id.live_date_spinner);
        assertEquals(5, dates.getAdapter().getCount());
        assertEquals("Select Date", dates.getAdapter().getItem(0));
        // Selecting index 2, the second run after the hint, is enough to start the result screen;
        // no further tap is made.
        dates.setSelection(2);
        // peekNextStartedActivity leaves the intent queued instead of taking it, so it is still
        // there when the result screen is reached below.
        TestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 5000);
        Intent opened = shadowOf(search).peekNextStartedActivity();
        assertEquals(picked, opened.getStringExtra("src"));
        assertEquals("with_data", opened.getStringExtra("type"));
        // selected_date carries the spinner item's label text, not its position.
        assertEquals(dates.getAdapter().getItem(2), opened.getStringExtra("selected_date"));

        // Yesterday's run has reached Ajmer, 10 minutes late.
        LiveStatusResult result = TestSupport.next(search, LiveStatusResult.class);
        ListView stations = result.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3, 20000);
        assertEquals("Reached Ajmer jn - AII at 13:05\nDelay: 10 minutes",
                ((TextView) result.findViewById(R.id.txtStatus)).getText().toString());
    }

    @Test
    public void entriesWithoutTheTrainFormAreRefusedAndIncompleteRunsAreLeftOut() throws Exception {
        TestSupport.startApp();
        // An empty 'src' extra is what the main menu tile sends, so the screen starts with no
        // preset train.
        LiveStatus search = Robolectric.buildActivity(LiveStatus.class, new Intent().putExtra("src", "")).setup().get();
        ((AutoCompleteTextView) search.findViewById(R.id.live_train_input)).setText("12015");
        // Bare digits lack the 'name - number' form that picking a suggestion gives, so submit is
        // refused with a toast, nothing is saved and no screen starts.
        search.findViewById(R.id.live_submit).performClick();
        assertEquals(search.getString(R.string.live_status_incorrect_format), ShadowToast.getTextOfLatestToast());
        assertFalse(new LiveStatusDb(search).getRecentTrainNumbers().contains("12015"));
        assertNull(shadowOf(search).getNextStartedActivity());

        // A run without its stations is left out whole, so every date keeps its own stations.
        String row = "{stnCode:'NDLS',actArr:'00:00',actDep:'06:20',dayCnt:0,schArrTime:'00:00',schDepTime:'06:10',"
                + "delayArr:0,delayDep:10,arr:true,dep:true,distance:0,pfNo:1}";
        // onSuccess is called directly. The first run has no stations array, and the second has a
        // single station row.
        new LiveStatusCallback(search, "12015").onSuccess(new JSONArray("[{startDate:'16 Dec',departed:true,curStn:'NDLS'},"
                + "{startDate:'15 Dec',departed:false,curStn:'NDLS',stations:[" + row + "]}]"));
        // Only the 15 Dec run is left behind the hint, so trainData and dataVariables each hold
        // one entry at the same index 0.
        assertEquals(Arrays.asList("Select Date", "15 Dec"), search.dateList);
        assertEquals(1, search.trainData.size());
        // dataVariables holds values as strings, so departed:false is read back as "false".
        assertEquals("false", search.dataVariables.get(0).get("departed"));

        // No usable run: yesterday, today and tomorrow are offered instead.
        new LiveStatusCallback(search, "12015").onSuccess(new JSONArray("[{startDate:'16 Dec'}]"));
        ArrayList<String> fallback = search.dateList;
        // The hint plus three day labels, whose suffixes are checked next.
        assertEquals(4, fallback.size());
        assertEquals(Arrays.asList(true, true, true), Arrays.asList(fallback.get(1).endsWith("(Yesterday)"),
                fallback.get(2).endsWith("(Today)"), fallback.get(3).endsWith("(Tomorrow)")));
        // trainData is emptied, so the station left from the previous reply does not remain.
        assertEquals(0, search.trainData.size());
    }
}
