/*
 * Exercises Trainresult, the list of trains between two stations. search() goes through the main
 * menu's Find Trains tile, picks source and destination from the suggestions, optionally sets a
 * date through the date dialog and taps Search Trains. Cards are read through TrainsUi: rows()
 * waits for the list, row() scrolls to a card by its title, and text() reads one TextView in a
 * card. The tests cover card contents and class boxes, the filter box and sort menu, the options
 * dialog and the screens it starts, the fallback when no stations are given, and the alternate
 * train-between source chosen by "flag_train_btwn_search".
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The list of trains between two stations on a day, opened from Find Trains. */
@RunWith(RobolectricTestRunner.class)
public class TrainresultTest {

    /** Searches from one station to another, on the next Tuesday or today. */
    private static Trainresult search(String from, String to, boolean tuesday) {
        MainActivity main = TestSupport.startApp();
        main.findViewById(R.id.menu_find_train).performClick();
        FindTrain find = TestSupport.next(main, FindTrain.class);
        TrainsUi.pick(find.findViewById(R.id.source_station_name), from);
        TrainsUi.pick(find.findViewById(R.id.destination_station_name), to);
        if (tuesday) {
            // Starts from today and always steps at least one day, so on a Tuesday the next week's
            // Tuesday is chosen; the loop ends within seven steps.
            Calendar date = Calendar.getInstance();
            do {
                date.add(Calendar.DAY_OF_MONTH, 1);
            } while (date.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY);
            find.findViewById(R.id.date_text).performClick();
            // The date field's click shows a DatePickerDialog, and the latest dialog is taken to
            // be that one.
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            // The positive button applies the chosen date to the form; the wait lets the dialog
            // close before Search Trains is tapped.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> !picker.isShowing(), 5000);
        }
        TrainsUi.tap(find, "Search Trains");
        return TestSupport.next(find, Trainresult.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String firstTrain(ListView list) {
        return text(TrainsUi.rows(list).get(0), R.id.tv_train_name);
    }

    @Test
    public void eachCardShowsTheTrainItsDaysClassesFaresAndAvailability() {
        // New Delhi to Howrah on a Tuesday, when both of its trains run
        Trainresult result = search("NDLS", "HWH", true);
        ListView list = result.findViewById(R.id.lv_train_list);
        TrainsUi.rows(list);
        // Counts adapter items, not visible rows, so cards scrolled out of view still count.
        assertEquals(2, list.getAdapter().getCount());
        // row() matches any text in a card, so the title finds the card even if it first has to be
        // scrolled into view.
        View card = TrainsUi.row(list, "Howrah Rajdhani Express - 12302");
        assertEquals("16:55", text(card, R.id.tv_train_route_departure));
        assertEquals("09:55", text(card, R.id.tv_train_route_arrival));
        assertEquals("NDLS", text(card, R.id.tv_train_route_srccode));
        assertEquals("HWH", text(card, R.id.tv_train_route_dstcode));
        assertEquals("1447 Km", text(card, R.id.tv_trainresult_distance));
        // Departing 16:55 and arriving 09:55 the next day is 17 hours, and 1447 km over 17 h is
        // about 85.1, shown as a whole 85 Km/hr.
        assertEquals("17:00 Hrs", text(card, R.id.tv_trainresult_time));
        assertEquals("85 Km/hr", text(card, R.id.tv_trainresult_speed));
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_pantry_icon).getVisibility());
        // a Rajdhani: AC classes only, each with its fare and its availability on that day
        for (int box : new int[]{R.id.ly_trainroute_1avail, R.id.ly_trainroute_2aavail, R.id.ly_trainroute_3aavail}) {
            assertEquals(View.VISIBLE, card.findViewById(box).getVisibility());
        }
        assertEquals(View.GONE, card.findViewById(R.id.ly_trainroute_slavail).getVisibility());
        // Only the form of the 3A values is checked: the code view must hold digits and the fare
        // view must start with "AVAILABLE ". The second assertion passes the text read as its
        // failure message.
        assertTrue(text(card, R.id.tv_trainroute_3acode).matches("\\d+"));
        assertTrue(text(card, R.id.tv_trainroute_3afare), text(card, R.id.tv_trainroute_3afare).startsWith("AVAILABLE "));

        View poorva = TrainsUi.row(list, "Poorva Express - 12304");
        assertEquals(View.VISIBLE, poorva.findViewById(R.id.ly_trainroute_slavail).getVisibility());
        assertEquals(View.GONE, poorva.findViewById(R.id.ly_trainroute_1avail).getVisibility());
        // runs Tue Wed Fri Sun
        assertEquals(Color.LTGRAY, ((TextView) poorva.findViewById(R.id.tv_route_mon)).getCurrentTextColor());
        assertEquals(result.getColor(R.color.holo_green_dark), ((TextView) poorva.findViewById(R.id.tv_route_tue)).getCurrentTextColor());
    }

    @Test
    public void filterSortsAndTheCardDialogsScreens() {
        // Ajmer to Delhi S Rohilla: two daily trains, the faster one leaving later
        Trainresult result = search("AII", "DEE", false);
        ListView list = result.findViewById(R.id.lv_train_list);
        TrainsUi.rows(list);

        ((TextView) result.findViewById(R.id.fl_filter_input)).setText("Chetak");
        // "Chetak" leaves one of the two cards, and an empty filter restores both.
        assertEquals(1, list.getAdapter().getCount());
        ((TextView) result.findViewById(R.id.fl_filter_input)).setText("");
        assertEquals(2, list.getAdapter().getCount());

        // each sort of the filter menu reorders the cards by its value, numbers as numbers
        PopupMenu menu = new PopupMenu(result, result.findViewById(R.id.filter_layout));
        menu.inflate(R.menu.train_sort_menu);
        // Most consecutive sorts change the expected first train, so a sort that left the previous
        // order in place would fail at least once.
        Object[][] sorts = {{R.id.sort_duration, "Chetak Express - 20474"}, {R.id.sort_departure, "Ajmer Delhi Link Express - 14793"},
                {R.id.sort_arrival, "Chetak Express - 20474"}, {R.id.sort_speed, "Ajmer Delhi Link Express - 14793"},
                {R.id.sort_distance, "Ajmer Delhi Link Express - 14793"}};
        for (Object[] sort : sorts) {
            result.onMenuItemClick(menu.getMenu().findItem((Integer) sort[0]));
            assertEquals(sort[1], firstTrain(list));
        }

        // a tap on the card opens its options; each opens its screen for this train
        Object[][] options = {
                {R.id.iv_dialog_route, RouteResult.class, null},
                {R.id.iv_dialog_live_status, LiveStatusResult_expandable.class, "train_no"},
                {R.id.iv_dialog_seat_query, SeatQueryResult.class, "train_code"},
                {R.id.iv_dialog_fare, FareEnquiryResult.class, "train_code"},
                {R.id.iv_dialog_coach, CoachLocatorDetails.class, "coach_no"},
                {R.id.iv_dialog_platform, PlatformEnquiryDetails.class, "train_no"}};
        for (Object[] option : options) {
            // Rows are fetched again on every pass, because each pass opens a new dialog from the
            // first card. After the final distance sort, that card is the Ajmer Delhi Link
            // Express, number 14793.
            TrainsUi.rows(list).get(0).findViewById(R.id.ly_train_result_row_click).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById((Integer) option[0]).performClick();
            // Reading the next started intent consumes it, so each pass sees only the start made
            // by its own button.
            Intent started = shadowOf(result).getNextStartedActivity();
            assertEquals(((Class<?>) option[1]).getName(), started.getComponent().getClassName());
            if (option[2] != null) {
                assertEquals("14793", started.getStringExtra((String) option[2]));
            }
            if (option[1] == RouteResult.class) {
                assertEquals("Ajmer Delhi Link Express - 14793", TrainsUi.prefs(result).getString("traincode", ""));
            }
            if (option[1] == SeatQueryResult.class) {
                // The seat query also receives the searched station codes, AII and DEE.
                assertEquals("AII", started.getStringExtra("src_code"));
                assertEquals("DEE", started.getStringExtra("dst_code"));
            }
        }
    }

    @Test
    public void withoutItsStationsItOpensTheSearchFormInstead() {
        // Started with no extras at all, the screen finishes itself and starts FindTrain.
        Trainresult result = Robolectric.buildActivity(Trainresult.class).setup().get();
        assertTrue(result.isFinishing());
        assertEquals(FindTrain.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOtherTrainsBetweenSourceGivesTheSameCards() {
        MainActivity main = TestSupport.startApp();
        // A "0" here selects the alternate train-between source. It is written before the search,
        // so the result screen reads it when it opens.
        TrainsUi.prefs(main).edit().putString("flag_train_btwn_search", "0").commit();
        main.findViewById(R.id.menu_find_train).performClick();
        FindTrain find = TestSupport.next(main, FindTrain.class);
        TrainsUi.pick(find.findViewById(R.id.source_station_name), "AII");
        TrainsUi.pick(find.findViewById(R.id.destination_station_name), "DEE");
        TrainsUi.tap(find, "Search Trains");
        ListView list = TestSupport.next(find, Trainresult.class).findViewById(R.id.lv_train_list);
        TrainsUi.rows(list);
        assertEquals(2, list.getAdapter().getCount());
        View card = TrainsUi.row(list, "Chetak Express - 20474");
        assertEquals("23:15", text(card, R.id.tv_train_route_departure));
        assertEquals("AII", text(card, R.id.tv_train_route_srccode));
        assertEquals("443 Km", text(card, R.id.tv_trainresult_distance));
        // this source gives no speed or duration: both are hidden
        assertEquals(View.GONE, card.findViewById(R.id.ly_trainresult_speed).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ly_route_time).getVisibility());
        // The class boxes still show a number and an availability with this source; the SL box is
        // the one checked, since this card shows no 1A box.
        assertTrue(text(card, R.id.tv_trainroute_slcode).matches("\\d+"));
        assertTrue(text(card, R.id.tv_trainroute_slfare).startsWith("AVAILABLE "));
        assertEquals(View.GONE, card.findViewById(R.id.ly_trainroute_1avail).getVisibility());
    }
}
