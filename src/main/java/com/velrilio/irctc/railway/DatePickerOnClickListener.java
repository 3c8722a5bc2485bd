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

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Calendar instance = Calendar.getInstance();
        // The dialog opens on today's date. get(2) is the zero-based month.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this.owner.availablity, instance.get(1), instance.get(2), instance.get(5));
        if (this.owner.availablity.sun || this.owner.availablity.mon || this.owner.availablity.tue || this.owner.availablity.wed || this.owner.availablity.thu || this.owner.availablity.fri || this.owner.availablity.sat) {
            // Only the train's running days over the next twelve weeks can be picked
            ArrayList arrayList = new ArrayList();
            // Twelve passes with i = 0, 7, …, 77, one per week.
            for (int i = 0; i < 84; i += 7) {
                if (this.owner.availablity.sun) {
                    Calendar instance2 = Calendar.getInstance();
                    // 1 - DAY_OF_WEEK steps back to this week's Sunday, and the added constant
                    // picks the weekday. Sunday uses +7, modulo 7, so it is today or the coming
                    // Sunday. On a Wednesday (4), Monday gives -2 days and Sunday gives +4.
                    instance2.add(6, ((1 - instance2.get(7)) + 7) % 7 + i);
                    arrayList.add(instance2);
                }
                if (this.owner.availablity.mon) {
                    Calendar instance3 = Calendar.getInstance();
                    instance3.add(6, (1 - instance3.get(7)) + 1 + i);
                    arrayList.add(instance3);
                }
                if (this.owner.availablity.tue) {
                    Calendar instance4 = Calendar.getInstance();
                    instance4.add(6, (1 - instance4.get(7)) + 2 + i);
                    arrayList.add(instance4);
                }
                if (this.owner.availablity.wed) {
                    Calendar instance5 = Calendar.getInstance();
                    instance5.add(6, (1 - instance5.get(7)) + 3 + i);
                    arrayList.add(instance5);
                }
                if (this.owner.availablity.thu) {
                    Calendar instance6 = Calendar.getInstance();
                    instance6.add(6, (1 - instance6.get(7)) + 4 + i);
                    arrayList.add(instance6);
                }
                if (this.owner.availablity.fri) {
                    Calendar instance7 = Calendar.getInstance();
                    instance7.add(6, (1 - instance7.get(7)) + 5 + i);
                    arrayList.add(instance7);
                }
                if (this.owner.availablity.sat) {
                    Calendar instance8 = Calendar.getInstance();
                    instance8.add(6, (1 - instance8.get(7)) + 6 + i);
                    arrayList.add(instance8);
                }
            }
            datePickerDialog.setSelectableDays((Calendar[]) arrayList.toArray(new Calendar[arrayList.size()]));
        }
        // Dates before today, like that Monday, stay unselectable. If no running day is set, every
        // date from today on can be chosen.
        datePickerDialog.setMinDate(Calendar.getInstance(Locale.ENGLISH));
        datePickerDialog.show(this.owner.availablity.getSupportFragmentManager(), "Datepickerdialog");
    }
}
