/*
 * Checks the LiveStatus search and the LiveStatusResult screen it opens. The first test submits a
 * train while the run list address is moved, so the app falls back to fixed dates. It then picks a
 * date and follows the result into its station list, its share button and a reload on another
 * date. The second test builds LiveStatusResult directly with hand-made runs and variables. It
 * walks the date spinner to check the status title for each pair of current station and departed
 * flag, then checks the message for a train without data.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.railway.results.LiveStatusAdapter;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusResultTest {

    @Test
    public void withoutRunsTheFallbackDatesReadTheStatusPageAndAnotherDateReloads() {
        TestSupport.startApp();
        LiveStatus search = Robolectric.buildActivity(LiveStatus.class, new Intent().putExtra("src", "")).setup().get();
        // The run list is not served at this address, so the three fixed dates are offered.
        search.getSharedPreferences("com.velrilio.irctc.railway", Context.MODE_PRIVATE).edit()
                .putString("link_livestatus", "http://runningstatus.in/moved/").commit();
        // StationStatusTest.pick, from another test class, chooses the train suggestion for
        // "12015".
        StationStatusTest.pick(search.findViewById(R.id.live_train_input), "12015", "- 12015");
        search.findViewById(R.id.live_submit).performClick();
        TestSupport.waitFor(() -> search.findViewById(R.id.live_date_container).getVisibility() == View.VISIBLE, 20000);
        ((Spinner) search.findViewById(R.id.live_date_spinner)).setSelection(1);
        // peekNextStartedActivity leaves the intent in place for TestSupport.next to take.
        TestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() != null, 5000);

        LiveStatusResult result = TestSupport.next(search, LiveStatusResult.class);
        ListView stations = result.findViewById(R.id.list_view);
        TextView status = result.findViewById(R.id.txtStatus);
        TestSupport.waitFor(() -> stations.getAdapter() instanceof LiveStatusAdapter, 20000);
        assertEquals(3, stations.getAdapter().getCount());
        assertEquals("Reached Ajmer jn", status.getText().toString());
        View first = stations.getAdapter().getView(0, null, stations);
        assertEquals("New Delhi (NDLS)", ((TextView) first.findViewById(R.id.station)).getText().toString());
        // The origin row shows "SRC" in place of an arrival time.
        assertEquals("SRC", ((TextView) first.findViewById(R.id.arrival)).getText().toString());
        // The delay text is expected to keep its leading space.
        assertEquals(" 10 min", ((TextView) first.findViewById(R.id.status)).getText().toString());
        // Rows came back, so the screen can be shared as a picture through the file provider.
        assertEquals(View.VISIBLE, result.findViewById(R.id.shareBtn).getVisibility());
        // Setting the field skips the storage permission request, so the tap goes straight to the
        // chooser.
        result.hasStoragePermission = true;
        result.findViewById(R.id.shareBtn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, org.robolectric.Shadows.shadowOf(result).getNextStartedActivity().getAction());

        ((Spinner) result.findViewById(R.id.sp_date)).setSelection(3);
        TestSupport.waitFor(() -> status.getText().toString().startsWith("Yet to start"), 20000);
        assertEquals("Yet to start from New Delhi at 06:20", status.getText().toString());
    }

    @Test
    public void statusTitleFollowsTheCurrentStationAndWhetherTheTrainLeftIt() {
        TestSupport.startApp();
        ArrayList<ArrayList<HashMap<String, String>>> runs = new ArrayList<>();
        ArrayList<HashMap<String, String>> variables = new ArrayList<>();
        // Each pair is curStn and the departed flag for one run; run i is shown at spinner
        // position i + 1.
        String[][] current = {{"NDLS", "true"}, {"NDLS", "false"}, {"JP", "false"}, {"JP", "true"}};
        for (String[] at : current) {
            // Every run gets identical rows, so only the variables decide the title.
            runs.add(new ArrayList<>(Arrays.asList(row("NDLS", "00:00", "06:20", "75"),
                    row("JP", "10:50", "10:55", "-15"), row("AII", "13:05", "00:00", "0"))));
            variables.add(new HashMap<>());
            variables.get(variables.size() - 1).put("curStn", at[0]);
            variables.get(variables.size() - 1).put("departed", at[1]);
        }
        ArrayList<String> dates = new ArrayList<>(Arrays.asList("Select Date", "A", "B", "C", "D"));
        Intent intent = new Intent().putExtra("src", "Ajmer Shatabdi Express - 12015").putExtra("selected_date", "A")
                .putExtra("type", "with_data").putStringArrayListExtra("date_array", dates)
                .putExtra("data", runs).putExtra("data_variables", variables);
        LiveStatusResult result = Robolectric.buildActivity(LiveStatusResult.class, intent).setup().get();
        TextView status = result.findViewById(R.id.txtStatus);
        // NDLS has delay 75, giving "01 hours 15 minutes", and JP has −15, giving "15 minutes
        // early". Departed shows actDep and reached shows actArr. At the origin without departure
        // the title is "Not Started".
        String[] expected = {"Departed New Delhi - NDLS at 06:20\nDelay: 01 hours 15 minutes",
                "Not Started", "Reached Jaipur - JP at 10:50\nDelay: 15 minutes early",
                "Departed Jaipur - JP at 10:55\nDelay: 15 minutes early"};
        for (int i = 0; i < expected.length; i++) {
            ((Spinner) result.findViewById(R.id.sp_date)).setSelection(i + 1);
            String title = expected[i];
            // The expected title is copied to a final local so the lambda can capture it.
            TestSupport.waitFor(() -> status.getText().toString().equals(title), 10000);
        }
        assertEquals(View.VISIBLE, result.findViewById(R.id.shareBtn).getVisibility());

        // A train the status page does not know leaves the message instead of a list.
        Intent unknown = new Intent().putExtra("src", "Nothing - 99999").putExtra("selected_date", "x (Today)")
                .putExtra("type", "without_data").putStringArrayListExtra("date_array",
                        new ArrayList<>(Arrays.asList("Select Date", "x (Today)")));
        LiveStatusResult none = Robolectric.buildActivity(LiveStatusResult.class, unknown).setup().get();
        TextView message = none.findViewById(R.id.text_view_details);
        // avi turning GONE marks the end of loading.
        TestSupport.waitFor(() -> none.findViewById(R.id.avi).getVisibility() == View.GONE, 20000);
        assertEquals("Data not available, please select another date.", message.getText().toString());
        assertTrue(none.findViewById(R.id.cv_status).getVisibility() == View.GONE);
    }

    /**
     * Builds one station row whose scheduled and actual times are the same and whose delay fills
     * both delayArr and delayDep, so the delay alone carries the lateness.
     */
    private static HashMap<String, String> row(String code, String arrival, String departure, String delay) {
        HashMap<String, String> row = new HashMap<>();
        String[] keys = {"stnCode", "actArr", "actDep", "schArrTime", "schDepTime", "delayArr", "delayDep", "dayCnt",
                "arr", "dep", "distance", "pfNo"};
        // dayCnt "0", arr and dep "true", distance "0" and pfNo "1" are the same for every row.
        String[] values = {code, arrival, departure, arrival, departure, delay, delay, "0", "true", "true", "0", "1"};
        for (int i = 0; i < keys.length; i++) row.put(keys[i], values[i]);
        return row;
    }
}
