/*
 * Covers seat availability search, opened from the menu tile, in two flows. Picking a train in
 * train_no1 replaces the src and dst suggestions with that train's route and limits the date
 * picker to its running days. The submit then opens SeatQueryResult. With only the station fields
 * src1 and dst1, the test checks each validation toast. If the train field is empty, the submit
 * opens Trainresult with "ZZ" in the day extra. Saved searches are read by opening the screen
 * again, and the last test swaps the schedule links in preferences to reach the local schedule.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Set;

/** Seat availability search, from the main menu's Seat Availability tile. */
@RunWith(RobolectricTestRunner.class)
public class SeatAvailablityTest {

    /** 12304 Poorva Express leaves New Delhi on these days. */
    private static final Set<DayOfWeek> POORVA_DAYS = EnumSet.of(DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY, DayOfWeek.SUNDAY);

    /**
     * Waits up to 20000 until src has an adapter, so callers can take that adapter as the full
     * station list.
     */
    private static SeatAvailablity open(MainActivity main) {
        main.findViewById(R.id.menu_seat_avaibility).performClick();
        SeatAvailablity seat = TestSupport.next(main, SeatAvailablity.class);
        TestSupport.waitFor(() -> ((AutoCompleteTextView) seat.findViewById(R.id.src)).getAdapter() != null, 20000);
        return seat;
    }

    /** The week days the picker lets the user choose. */
    private static Set<DayOfWeek> selectableDays(DatePickerDialog picker) {
        // A set, so a weekday that appears on many selectable dates counts once, and the order of
        // the picker's dates does not matter.
        Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        for (Calendar day : picker.getSelectableDays()) {
            // Calendar.MONTH counts from 0 and LocalDate months from 1: Calendar month 0 with day
            // 5 becomes LocalDate month 1, day 5.
            days.add(LocalDate.of(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)).getDayOfWeek());
        }
        return days;
    }

    @Test
    public void trainPickedLimitsStationsAndDatesAndOpensItsAvailability() {
        MainActivity main = TestSupport.startApp();
        SeatAvailablity seat = open(main);
        AutoCompleteTextView src = seat.findViewById(R.id.src);
        AutoCompleteTextView dst = seat.findViewById(R.id.dst);
        // Keeps the full station adapter, so the suggestions that replace it once the train is
        // picked can be told apart from it.
        ListAdapter allStations = src.getAdapter();
        SeatUi.tapSuggestion(seat, seat.findViewById(R.id.train_no1), "12304");

        // the train's route becomes the station suggestions
        ListAdapter route = SeatUi.newSuggestions(src, allStations);
        // The route has four stops, from New Delhi to Howrah.
        assertEquals(4, route.getCount());
        assertEquals("New Delhi - NDLS", route.getItem(0));
        assertEquals("Howrah Jn - HWH", route.getItem(3));
        // a field set in from its parent's left edge still clears from its icon
        ((android.view.View) src.getParent()).setPadding(100, 0, 0, 0);
        src.setText("Howrah");
        SeatUi.pressClearIcon(src);
        assertEquals("", src.getText().toString());
        // Stations are chosen by picking suggestions, not by typing, so the screen receives codes
        // it accepts.
        TrainsUi.pick(src, "NDLS");
        TrainsUi.pick(dst, "HWH");

        // only its running days can be picked
        seat.findViewById(R.id.date).performClick();
        DatePickerDialog picker = SeatUi.picker(seat);
        assertEquals(POORVA_DAYS, selectableDays(picker));
        // Starts from tomorrow and steps forward to a Friday, one of the POORVA_DAYS. If today is
        // a Friday, the date is next week's Friday.
        LocalDate friday = LocalDate.now().plusDays(1);
        while (friday.getDayOfWeek() != DayOfWeek.FRIDAY) {
            friday = friday.plusDays(1);
        }
        SeatUi.pickDate(picker, friday);
        // The field shows a zero-padded day and month: day 5, month 3 shows as "05-03-" followed
        // by the four-digit year.
        assertEquals(String.format("%02d-%02d-%d", friday.getDayOfMonth(), friday.getMonthValue(), friday.getYear()),
                ((AutoCompleteTextView) seat.findViewById(R.id.date)).getText().toString());

        TrainsUi.tap(seat, seat.getString(R.string.seat_submit));
        Intent result = shadowOf(seat).getNextStartedActivity();
        assertEquals(SeatQueryResult.class.getName(), result.getComponent().getClassName());
        assertEquals("NDLS", result.getStringExtra("src_code"));
        assertEquals("HWH", result.getStringExtra("dst_code"));
        assertEquals("12304", result.getStringExtra("train_code"));
        // The preferences keep day and month unpadded, so day 5 is stored as "5".
        assertEquals(String.valueOf(friday.getDayOfMonth()), TrainsUi.prefs(seat).getString("day", ""));
        assertEquals(String.valueOf(friday.getMonthValue()), TrainsUi.prefs(seat).getString("month", ""));

        // the search heads the saved list the next time the screen opens
        SeatAvailablity again = open(main);
        String first = TrainsUi.texts(TrainsUi.rows((ListView) again.findViewById(R.id.saved_list)).get(0));
        // The saved row also shows the date unpadded, as day-month-year, and ends with the train
        // name and number.
        assertTrue(first, first.startsWith("New Delhi - NDLS to Howrah Jn - HWH | " + friday.getDayOfMonth() + "-"
                + friday.getMonthValue() + "-" + friday.getYear()));
        assertTrue(first, first.endsWith("Poorva Express - 12304"));
    }

    @Test
    public void stationSearchesAreCheckedSavedReopenedAndCleared() {
        MainActivity main = TestSupport.startApp();
        SeatAvailablity seat = open(main);
        AutoCompleteTextView train = seat.findViewById(R.id.train_no1);
        AutoCompleteTextView src = seat.findViewById(R.id.src1);
        AutoCompleteTextView dst = seat.findViewById(R.id.dst1);
        String check = seat.getString(R.string.seat_submit);

        // The checks run in this order. One typed letter gives enter_val_for_train. Two station
        // names typed without a pick give choose_station_error_for_train. A train name typed
        // without a pick gives enter_error_for_train. None of them starts anything.
        src.setText("N");
        TrainsUi.tap(seat, check);
        assertEquals(seat.getString(R.string.enter_val_for_train), ShadowToast.getTextOfLatestToast());
        src.setText("New Delhi");
        dst.setText("Howrah");
        TrainsUi.tap(seat, check);
        assertEquals(seat.getString(R.string.choose_station_error_for_train), ShadowToast.getTextOfLatestToast());
        train.setText("Poorva Express");
        TrainsUi.tap(seat, check);
        assertEquals(seat.getString(R.string.enter_error_for_train), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(seat).getNextStartedActivity());

        // with the train field empty, two stations without a date open the trains between them
        train.setText("");
        TrainsUi.pick(src, "NDLS");
        TrainsUi.pick(dst, "HWH");
        TrainsUi.tap(seat, check);
        Intent between = shadowOf(seat).getNextStartedActivity();
        assertEquals(Trainresult.class.getName(), between.getComponent().getClassName());
        assertEquals("New Delhi - NDLS", between.getStringExtra("src"));
        assertEquals("Howrah Jn - HWH", between.getStringExtra("dst"));
        // With no date, the day extra holds "ZZ".
        assertEquals("ZZ", between.getStringExtra("day"));

        // saved searches: the new one without date or train first, then the samples; each reopens its search
        SeatAvailablity again = open(main);
        ListView saved = again.findViewById(R.id.saved_list);
        assertEquals("New Delhi - NDLS to Howrah Jn - HWH", TrainsUi.texts(TrainsUi.rows(saved).get(0)));
        // getChildAt(0) is the first laid-out row. It reopens the stations-only search as
        // Trainresult, whose year extra is "ZZ" too.
        saved.performItemClick(saved.getChildAt(0), 0, 0);
        Intent reopened = shadowOf(again).getNextStartedActivity();
        assertEquals(Trainresult.class.getName(), reopened.getComponent().getClassName());
        assertEquals("ZZ", reopened.getStringExtra("year"));
        // The sample row is found by its text, and getPositionForView turns that view into its
        // adapter position for the click.
        android.view.View sample = TrainsUi.row(saved, "Avadh Express(PT) - 19037");
        saved.performItemClick(sample, saved.getPositionForView(sample), 0);
        Intent seatQuery = shadowOf(again).getNextStartedActivity();
        assertEquals(SeatQueryResult.class.getName(), seatQuery.getComponent().getClassName());
        assertEquals("BDTS", seatQuery.getStringExtra("src_code"));
        assertEquals("HIR", seatQuery.getStringExtra("dst_code"));
        assertEquals("19037", seatQuery.getStringExtra("train_code"));

        // Clearing empties the adapter and hides layout_saved_users.
        again.findViewById(R.id.clear_list).performClick();
        assertEquals(0, saved.getAdapter().getCount());
        assertEquals(android.view.View.GONE, again.findViewById(R.id.layout_saved_users).getVisibility());

        // the clear icons empty their fields
        AutoCompleteTextView from = again.findViewById(R.id.src1);
        from.setText("New Delhi - NDLS");
        SeatUi.pressClearIcon(from);
        assertEquals("", from.getText().toString());
        AutoCompleteTextView trainField = again.findViewById(R.id.train_no1);
        trainField.setText("Poorva Express - 12304");
        SeatUi.pressClearIcon(trainField);
        assertEquals("", trainField.getText().toString());
        trainField.setText("Poorva Express");
        AutoCompleteTextView routeFrom = again.findViewById(R.id.src);
        ((android.view.View) routeFrom.getParent()).setPadding(100, 0, 0, 0);
        routeFrom.setText("New Delhi - NDLS");
        SeatUi.pressClearIcon(routeFrom);
        assertEquals("", routeFrom.getText().toString());
    }

    @Test
    public void routeComesFromTheLocalScheduleWithoutServerAndFollowsEachPick() {
        MainActivity main = TestSupport.startApp();
        // Points link_timetable at a link with no schedule, so the route has to come from the
        // local schedule.
        TrainsUi.prefs(main).edit().putString("link_timetable", "https://api.indianrails.in/v1/no-schedule").commit();
        SeatAvailablity seat = open(main);
        AutoCompleteTextView train = seat.findViewById(R.id.train_no1);
        AutoCompleteTextView src = seat.findViewById(R.id.src);

        ListAdapter allStations = src.getAdapter();
        SeatUi.tapSuggestion(seat, train, "12304");
        ListAdapter route = SeatUi.newSuggestions(src, allStations);
        assertEquals(4, route.getCount());
        assertEquals("New Delhi - NDLS", route.getItem(0));
        seat.findViewById(R.id.date).performClick();
        assertEquals(POORVA_DAYS, selectableDays(SeatUi.picker(seat)));
        // Dismisses the picker and waits until its fragment is gone, so the next SeatUi.picker
        // call finds the new dialog and not this one.
        SeatUi.picker(seat).dismiss();
        TestSupport.waitFor(() -> seat.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") == null, 10000);

        // a second train replaces the first one's route and running days
        SeatUi.tapSuggestion(seat, train, "12414");
        // Compared against the first train's route, so only suggestions built for the second train
        // count.
        route = SeatUi.newSuggestions(src, route);
        assertEquals(4, route.getCount());
        assertEquals("Jammu Tawi - JAT", route.getItem(0));
        assertEquals("Ajmer jn - AII", route.getItem(3));
        seat.findViewById(R.id.date).performClick();
        assertEquals(EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.THURSDAY, DayOfWeek.SATURDAY), selectableDays(SeatUi.picker(seat)));

        // a details reply of another shape (here the train list's version) falls back to the local schedule too
        TrainsUi.prefs(main).edit().putString("flag_traindetails", "0")
                .putString("train_igo_details_Info", "https://updates.example/trains/update.json").commit();
        SeatUi.tapSuggestion(seat, train, "12304");
        assertEquals("New Delhi - NDLS", SeatUi.newSuggestions(src, route).getItem(0));
    }
}
