/*
 * Opens a date picker on today's date when the attached view is tapped. If any of the train's
 * running-day flags is set, it limits the choice to those weekdays. The owning schedule task gives
 * access to the screen, which is the date callback and also supplies the weekday flags and the
 * fragment manager.
 */
package com.velrilio.irctc.railway;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

final class DatePickerOnClickListener implements View.OnClickListener {
    final SeatAvailablity.ScheduleLoadTask owner;

    DatePickerOnClickListener(SeatAvailablity.ScheduleLoadTask scheduleLoadTask) {
        this.owner = scheduleLoadTask;
    }

    @Override
    public final void onClick(View view) {
        Calendar now = Calendar.getInstance();
        // The dialog opens on today's date. Calendar.MONTH is zero-based.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this.owner.availablity, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // When all seven flags are false, no day list is set, so every date from today on stays
        // selectable.
        if (this.owner.availablity.sun || this.owner.availablity.mon || this.owner.availablity.tue || this.owner.availablity.wed || this.owner.availablity.thu || this.owner.availablity.fri || this.owner.availablity.sat) {
            // Only the train's running days over the next twelve weeks can be picked
            ArrayList selectableDays = new ArrayList();
            // i takes the values 0, 7, …, 77, which makes twelve passes. Each pass shifts the same
            // weekday offsets one more week ahead, so a train that runs daily yields 84 entries.
            for (int i = 0; i < 84; i += 7) {
                if (this.owner.availablity.sun) {
                    // A fresh Calendar for each entry keeps every list element a separate object.
                    // Each one carries the current time of day.
                    Calendar runDay = Calendar.getInstance();
                    // 1 - DAY_OF_WEEK steps back to this week's Sunday, and the added constant
                    // picks the weekday. Sunday uses +7, modulo 7, so it is today or the coming
                    // Sunday. On a Wednesday (4), Monday gives -2 days and Sunday gives +4.
                    runDay.add(Calendar.DAY_OF_YEAR, ((1 - runDay.get(Calendar.DAY_OF_WEEK)) + 7) % 7 + i);
                    selectableDays.add(runDay);
                }
                if (this.owner.availablity.mon) {
                    Calendar runDay = Calendar.getInstance();
                    // For weekdays earlier than today, the first pass gives a negative offset,
                    // which is a date already gone. For example, on a Friday (6), Tuesday gives -5
                    // + 2 = -3.
                    runDay.add(Calendar.DAY_OF_YEAR, (1 - runDay.get(Calendar.DAY_OF_WEEK)) + 1 + i);
                    selectableDays.add(runDay);
                }
                if (this.owner.availablity.tue) {
                    Calendar runDay = Calendar.getInstance();
                    runDay.add(Calendar.DAY_OF_YEAR, (1 - runDay.get(Calendar.DAY_OF_WEEK)) + 2 + i);
                    selectableDays.add(runDay);
                }
                if (this.owner.availablity.wed) {
                    Calendar runDay = Calendar.getInstance();
                    runDay.add(Calendar.DAY_OF_YEAR, (1 - runDay.get(Calendar.DAY_OF_WEEK)) + 3 + i);
                    selectableDays.add(runDay);
                }
                if (this.owner.availablity.thu) {
                    Calendar runDay = Calendar.getInstance();
                    runDay.add(Calendar.DAY_OF_YEAR, (1 - runDay.get(Calendar.DAY_OF_WEEK)) + 4 + i);
                    selectableDays.add(runDay);
                }
                if (this.owner.availablity.fri) {
                    Calendar runDay = Calendar.getInstance();
                    runDay.add(Calendar.DAY_OF_YEAR, (1 - runDay.get(Calendar.DAY_OF_WEEK)) + 5 + i);
                    selectableDays.add(runDay);
                }
                if (this.owner.availablity.sat) {
                    Calendar runDay = Calendar.getInstance();
                    runDay.add(Calendar.DAY_OF_YEAR, (1 - runDay.get(Calendar.DAY_OF_WEEK)) + 6 + i);
                    selectableDays.add(runDay);
                }
            }
            datePickerDialog.setSelectableDays((Calendar[]) selectableDays.toArray(new Calendar[selectableDays.size()]));
        }
        // Today is the earliest date allowed, whatever the day list holds.
        datePickerDialog.setMinDate(Calendar.getInstance(Locale.ENGLISH));
        // The tag names the dialog fragment within the screen's fragment manager.
        datePickerDialog.show(this.owner.availablity.getSupportFragmentManager(), "Datepickerdialog");
    }
}
