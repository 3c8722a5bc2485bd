/*
 * On click, creates datePicker from today's year, month and day through V1.b_2.o. If the owning
 * task flags at least one running day, it passes v an array of those weekdays' dates across twelve
 * weeks. It then shows datePicker through the activity's fragment manager. When no running day is
 * flagged, v is never called.
 */
package com.velrilio.irctc.railway;

import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Opens the date picker, limited to the train's running days when any are set. */
final class DatePickerClickListener implements View.OnClickListener {

    final TrainFare.ScheduleLoadTask owner;

    DatePickerClickListener(TrainFare.ScheduleLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        V1.b_2 datePicker;
        datePicker = V1.b_2.o(
                this.owner.outer,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        if (this.owner.runsSunday
                || this.owner.runsMonday
                || this.owner.runsTuesday
                || this.owner.runsWednesday
                || this.owner.runsThursday
                || this.owner.runsFriday
                || this.owner.runsSaturday) {
            ArrayList<Calendar> calendar1 = new ArrayList<>();
            // i steps 0, 7, ..., 77, so each flagged weekday adds twelve dates, one per week.
            // Entries are grouped by week, and within a week Sunday comes first.
            for (int i = 0; i < 12 * 7; i += 7) {
                if (this.owner.runsSunday) {
                    System.out.println("hhahhahhahhahhahhah:::: SUN:- ");
                    Calendar cal = Calendar.getInstance();
                    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so 1 - DAY_OF_WEEK moves
                    // back to this week's Sunday, and adding 7 makes it the next Sunday. Example:
                    // on a Wednesday (4), the offset is 1 - 4 + 7 = 4, four days ahead, plus i.
                    cal.add(Calendar.DAY_OF_YEAR, 1 - cal.get(Calendar.DAY_OF_WEEK) + 7 + i);
                    calendar1.add(cal);
                }
                if (this.owner.runsMonday) {
                    System.out.println("hhahhahhahhahhahhah:::: mon:- " + i);
                    Calendar cal = Calendar.getInstance();
                    // Monday to Saturday add 1 to 6 to this week's Sunday, so they stay in the
                    // current week and can fall before today. On a Wednesday, Monday's offset is 1
                    // - 4 + 1 = -2.
                    cal.add(Calendar.DAY_OF_YEAR, 1 - cal.get(Calendar.DAY_OF_WEEK) + 1 + i);
                    calendar1.add(cal);
                }
                if (this.owner.runsTuesday) {
                    System.out.println("hhahhahhahhahhahhah:::: tue:- " + i);
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_YEAR, 1 - cal.get(Calendar.DAY_OF_WEEK) + 2 + i);
                    calendar1.add(cal);
                }
                if (this.owner.runsWednesday) {
                    System.out.println("hhahhahhahhahhahhah:::: wed:- " + i);
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_YEAR, 1 - cal.get(Calendar.DAY_OF_WEEK) + 3 + i);
                    calendar1.add(cal);
                }
                if (this.owner.runsThursday) {
                    System.out.println("hhahhahhahhahhahhah:::: thu:- " + i);
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_YEAR, 1 - cal.get(Calendar.DAY_OF_WEEK) + 4 + i);
                    calendar1.add(cal);
                }
                if (this.owner.runsFriday) {
                    System.out.println("hhahhahhahhahhahhah:::: fri:- " + i);
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_YEAR, 1 - cal.get(Calendar.DAY_OF_WEEK) + 5 + i);
                    calendar1.add(cal);
                }
                if (this.owner.runsSaturday) {
                    System.out.println("hhahhahhahhahhahhah:::: sat:- ");
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_YEAR, 1 - cal.get(Calendar.DAY_OF_WEEK) + 6 + i);
                    calendar1.add(cal);
                }
            }
            // The list is copied into an array sized to its count; for example, two flagged days
            // give 24 entries.
            Calendar[] days = calendar1.toArray(new Calendar[calendar1.size()]);
            datePicker.v(days);
        }
        datePicker.x(Calendar.getInstance(Locale.ENGLISH));

        datePicker.show(this.owner.outer.getFragmentManager(), "Datepickerdialog");
    }
}
