/*
 * Exercises the fare enquiry input screen and its result screen. The helpers open the input screen
 * from the main tile and wait for the train field's suggestion adapter. They also open a result
 * screen from an intent and wait for its progress bar to go, and collect one fare page's rows as
 * text, found by the cls and quota arguments of its fragment. The tests cover input checks, the
 * ten-entry history, the fare pages per class and quota, and agreement between the two train list
 * sources chosen in preferences.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Fare enquiry, from the main menu's Fare Enquiry tile, and the fares it shows. */
@RunWith(RobolectricTestRunner.class)
public class FareEnquiryTest {

    private static FareEnquiry open(MainActivity main) {
        main.findViewById(R.id.fare_enquiry).performClick();
        FareEnquiry enquiry = TestSupport.next(main, FareEnquiry.class);
        // Waiting for the train field's adapter means its suggestions can be tapped next.
        TestSupport.waitFor(() -> ((AutoCompleteTextView) enquiry.findViewById(R.id.tfTrainNumberOne)).getAdapter() != null, 20000);
        return enquiry;
    }

    /** The fare rows of the page for a class and quota, once they are there. */
    private static List<String> fares(FareEnquiryResult result, String cls, String quota) {
        // A one-slot array lets the lambda hand out the found list, because locals captured by a
        // lambda must be effectively final.
        ListView[] list = new ListView[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : result.getSupportFragmentManager().getFragments()) {
                Bundle args = f.getArguments();
                // Only a fragment that has a view and matching cls and quota arguments counts;
                // pages for other classes or quotas are skipped even when loaded.
                if (f.getView() != null && cls.equals(args.getString("cls")) && quota.equals(args.getString("quota"))) {
                    list[0] = f.getView().findViewById(R.id.fare_list);
                    // Stops at the first matching fragment and returns true only once its list has
                    // an adapter; otherwise polling continues.
                    return list[0].getAdapter() != null;
                }
            }
            return false;
        }, 30000);
        ListAdapter rows = list[0].getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            texts.add(TrainsUi.texts(rows.getView(i, null, list[0])));
        }
        return texts;
    }

    private static FareEnquiryResult loaded(Intent intent) {
        FareEnquiryResult result = TestSupport.open(intent, FareEnquiryResult.class);
        // A hidden progress bar marks the end of loading whether it succeeded or not, and the last
        // test relies on that.
        TestSupport.waitFor(() -> result.findViewById(R.id.progressbar).getVisibility() == View.GONE, 30000);
        return result;
    }

    private static String price(FareEnquiryResult result) {
        return ((TextView) result.findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void trainAndStationsShowTheFaresPerClassAndQuota() {
        MainActivity main = TestSupport.startApp();
        FareEnquiry enquiry = open(main);
        AutoCompleteTextView src = enquiry.findViewById(R.id.tfStationOne);
        ListAdapter allStations = src.getAdapter();
        SeatUi.tapSuggestion(enquiry, enquiry.findViewById(R.id.tfTrainNumberOne), "12302");
        // Picking the train replaces the source field's station suggestions with a new set of
        // three.
        assertEquals(3, SeatUi.newSuggestions(src, allStations).getCount());
        ((View) src.getParent()).setPadding(100, 0, 0, 0);
        src.setText("Howrah");
        SeatUi.pressClearIcon(src);
        assertEquals("", src.getText().toString());
        TrainsUi.pick(src, "NDLS");
        TrainsUi.pick(enquiry.findViewById(R.id.tfStationTwo), "HWH");
        // Submitting with a train and both stations set starts the result screen with their codes
        // as extras.
        TrainsUi.tap(enquiry, enquiry.getString(R.string.seat_submit));

        Intent intent = shadowOf(enquiry).getNextStartedActivity();
        assertEquals("NDLS", intent.getStringExtra("src_code"));
        assertEquals("HWH", intent.getStringExtra("dst_code"));
        assertEquals("12302", intent.getStringExtra("train_code"));
        FareEnquiryResult result = loaded(intent);
        assertEquals("Howrah Rajdhani Express - 12302", ((TextView) result.findViewById(R.id.tv_trnname)).getText().toString());
        // 6267 is the 1A general-quota total: 5500 + 60 + 282 + 75 + 350.
        assertEquals("6267", price(result));
        TabLayout tabs = result.findViewById(R.id.tabs_trains);
        assertEquals(3, tabs.getTabCount());
        assertEquals("[Base Fare | Rs. 5500, Reservation Charges | Rs. 60, Service Tax | Rs. 282, Superfast Charge | Rs. 75, "
                + "Catering Charges | Rs. 350, Total Fare | Rs. 6267]", fares(result, "1A", "GN").toString());

        // Tatkal adds its charge
        ((Spinner) result.findViewById(R.id.class_spinner)).setSelection(1);
        // The CK page adds the 500 tatkal fare and 25 more service tax than GN: 6267 + 500 + 25 =
        // 6792.
        assertEquals("[Base Fare | Rs. 5500, Reservation Charges | Rs. 60, Service Tax | Rs. 307, Superfast Charge | Rs. 75, "
                + "Tatkal Fare | Rs. 500, Catering Charges | Rs. 350, Total Fare | Rs. 6792]", fares(result, "1A", "CK").toString());

        // the enquiry heads the history the next time the screen opens
        FareEnquiry again = open(main);
        // History rows read "source to destination | train", with the new enquiry first.
        assertEquals("New Delhi - NDLS to Howrah Jn - HWH | Howrah Rajdhani Express - 12302",
                TrainsUi.texts(TrainsUi.rows((ListView) again.findViewById(R.id.lv_fare_enquiry_result)).get(0)));
    }

    @Test
    public void enquiriesAreCheckedKeptTenNewestReopenedAndCleared() {
        MainActivity main = TestSupport.startApp();
        FareEnquiry enquiry = open(main);
        AutoCompleteTextView train = enquiry.findViewById(R.id.tfTrainNumberOne);
        AutoCompleteTextView src = enquiry.findViewById(R.id.tfStationOne);
        AutoCompleteTextView dst = enquiry.findViewById(R.id.tfStationTwo);
        String check = enquiry.getString(R.string.seat_submit);

        train.setText("Howrah Rajdhani Express");
        // A train name without its number part is refused with the train toast.
        TrainsUi.tap(enquiry, check);
        assertEquals(enquiry.getString(R.string.toast_train_name), ShadowToast.getTextOfLatestToast());
        train.setText("Howrah Rajdhani Express - 12302");
        // The destination is still empty, so the source-and-destination toast comes before any
        // station check.
        src.setText("N");
        TrainsUi.tap(enquiry, check);
        assertEquals(enquiry.getString(R.string.toast_provide_source_and_destination), ShadowToast.getTextOfLatestToast());
        src.setText("New Delhi");
        // Station names without a code part are refused as invalid stations.
        dst.setText("Howrah");
        TrainsUi.tap(enquiry, check);
        assertEquals(enquiry.getString(R.string.toast_enter_valid_station), ShadowToast.getTextOfLatestToast());
        // None of the three refused submits started an activity.
        assertNull(shadowOf(enquiry).getNextStartedActivity());

        // eight enquiries after the four samples: the list keeps the ten newest; asking again moves one to the top
        for (int i = 1; i <= 8; i++) {
            // Entries in name-dash-code form pass the checks without matching any real train or
            // station.
            train.setText("Train " + i + " - 1230" + i);
            src.setText("From " + i + " - F" + i);
            dst.setText("To " + i + " - T" + i);
            TrainsUi.tap(enquiry, check);
        }
        // Twelve entries are trimmed to ten. After the resubmit, row 0 is enquiry 1, row 1 is
        // enquiry 8, and row 9 is an older sample.
        train.setText("Train 1 - 12301");
        src.setText("From 1 - F1");
        dst.setText("To 1 - T1");
        TrainsUi.tap(enquiry, check);
        FareEnquiry again = open(main);
        ListView history = again.findViewById(R.id.lv_fare_enquiry_result);
        List<View> rows = TrainsUi.rows(history);
        assertEquals(10, rows.size());
        assertEquals("From 1 - F1 to To 1 - T1 | Train 1 - 12301", TrainsUi.texts(rows.get(0)));
        assertEquals("From 8 - F8 to To 8 - T8 | Train 8 - 12308", TrainsUi.texts(rows.get(1)));
        assertEquals("Ajmer jn - AII to Delhi S Rohilla - DEE | Chetak Express(PT) - 20474", TrainsUi.texts(rows.get(9)));

        // A sample row is found by its train text and tapped; the started intent carries that
        // row's station and train codes.
        View sample = TrainsUi.row(history, "Jammu Tawi New Delhi Rajdhani Express - 12426");
        history.performItemClick(sample, history.getPositionForView(sample), 0);
        Intent reopened = shadowOf(again).getNextStartedActivity();
        assertEquals(FareEnquiryResult.class.getName(), reopened.getComponent().getClassName());
        assertEquals("JAT", reopened.getStringExtra("src_code"));
        assertEquals("NDLS", reopened.getStringExtra("dst_code"));
        assertEquals("12426", reopened.getStringExtra("train_code"));

        // Clear empties the list adapter and hides the whole history block.
        again.findViewById(R.id.clear_fare_enquiry).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.lt_fare_enquiry_result).getVisibility());
    }

    @Test
    public void bothTrainListsGiveTheSameFareForEachClass() {
        MainActivity main = TestSupport.startApp();
        // as the fare enquiry stores today's date before it opens the result
        LocalDate today = LocalDate.now();
        // commit stores the values synchronously, so they are in place before the result screen
        // reads them.
        TrainsUi.prefs(main).edit().putString("day", String.valueOf(today.getDayOfMonth()))
                .putString("month", String.valueOf(today.getMonthValue()))
                .putString("year", String.valueOf(today.getYear())).commit();
        Intent intent = new Intent(main, FareEnquiryResult.class);
        intent.putExtra("src_code", "NDLS");
        intent.putExtra("dst_code", "HWH");
        intent.putExtra("showad", "1");
        intent.putExtra("train_code", "12302");
        FareEnquiryResult first = loaded(intent);
        // The first run reads the 1A price and then the 2A price from the label, using the
        // preferences as they stand.
        String fare1A = price(first);
        ((RadioButton) first.findViewById(R.id.rb_2A)).setChecked(true);
        String fare2A = price(first);

        // the other list (igo) gives fare parts per class, summed for the label
        TrainsUi.prefs(main).edit().putString("flag_train_btwn_search", "0").commit();
        FareEnquiryResult second = loaded(intent);
        assertEquals(fare1A, price(second));
        ((RadioButton) second.findViewById(R.id.rb_2A)).setChecked(true);
        assertEquals(fare2A, price(second));
        // Pinning 2A to 3744 keeps the two sources from passing by agreeing on the same wrong
        // value.
        assertEquals("3744", fare2A);

        // with no stored date the screen offers a refresh instead of loading forever
        TrainsUi.prefs(main).edit().remove("day").commit();
        // loaded still returns here, because the progress bar goes away on this failure too.
        assertEquals(View.VISIBLE, loaded(intent).findViewById(R.id.bt_refresh).getVisibility());
    }
}
