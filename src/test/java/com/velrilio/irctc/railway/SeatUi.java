/*
 * Helpers shared by the seat and fare tests for gestures TrainsUi lacks: picking a suggestion,
 * waiting for fresh suggestions, driving the date picker and pressing a field's clear icon. Each
 * acts on the widgets directly. Where the screen answers asynchronously, it waits through
 * TestSupport.waitFor.
 */
package com.velrilio.irctc.railway;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.LocalDate;

/** What a user does on the seat and fare screens beyond TrainsUi: taps a suggestion, a date, a field's clear icon. */
final class SeatUi {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private SeatUi() {
    }

    /** Types into a suggestion field and taps the first suggestion, as the drop-down does. */
    static String tapSuggestion(Activity activity, AutoCompleteTextView field, String typed) {
        String picked = TrainsUi.pick(field, typed);
        // A new ListView over the field's own adapter is passed as the parent, so a listener that
        // looks the item up through its parent finds the field's suggestions. Position 0 and id 0
        // select the first suggestion.
        ListView dropDown = new ListView(activity);
        dropDown.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        return picked;
    }

    /** Waits until the field gets suggestions other than these and returns them. */
    static ListAdapter newSuggestions(AutoCompleteTextView field, ListAdapter before) {
        // Adapters are compared by identity, so an adapter refilled in place does not count; the
        // field must receive a new adapter.
        TestSupport.waitFor(() -> field.getAdapter() != null && field.getAdapter() != before, 20000);
        return field.getAdapter();
    }

    /** The date picker the screen shows. */
    static DatePickerDialog picker(AppCompatActivity activity) {
        // Waits first for the fragment under the tag "Datepickerdialog", then separately for its
        // view, because the view exists only after the fragment has been created.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null, 10000);
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        TestSupport.waitFor(() -> picker.getView() != null, 10000);
        return picker;
    }

    /** Taps a day in the picker, then OK. */
    static void pickDate(DatePickerDialog picker, LocalDate date) {
        // The picker takes zero-based months, so March (month value 3) is passed as 2.
        picker.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The OK button is looked up in this view, so the view must still exist after the day is
        // selected.
        assertNotNull(picker.getView());
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    /** Presses on the middle of the clear icon at the right end of a field (the field gets its own coordinates). */
    static void pressClearIcon(AutoCompleteTextView field) {
        // The touch position comes from the measured width, so a zero width or a pending layout
        // would put the press in the wrong place.
        TestSupport.waitFor(() -> field.getWidth() > 0 && !field.isLayoutRequested(), 5000);
        long now = SystemClock.uptimeMillis();
        // Index 2 of getCompoundDrawables is the right-hand drawable. For example, width 400,
        // right padding 16 and icon width 48 give x = 400 - 16 - 24 = 360, the icon's centre. Only
        // ACTION_DOWN is sent, at half the field's height.
        float x = field.getWidth() - field.getPaddingRight() - field.getCompoundDrawables()[2].getBounds().width() / 2f;
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
    }
}
