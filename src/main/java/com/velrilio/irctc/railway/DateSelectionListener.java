/*
 * Handles a pick in the date spinner by storing the chosen label in selectedDate and opening the
 * result screen, except for the hint entry. If that throws, it opens the result for the today
 * label passed to the constructor instead. It also logs a device_error analytics event that names
 * the train.
 */
package com.velrilio.irctc.railway;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/** Opens the live status for the picked date, falling back to today on failure. */
final class DateSelectionListener implements AdapterView.OnItemSelectedListener {

    final LiveStatusCallback owner;
    final String todayLabel;

    DateSelectionListener(LiveStatusCallback owner, String todayLabel) {
        this.owner = owner;
        this.todayLabel = todayLabel;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            owner.liveStatus.selectedDate = String.valueOf(owner.liveStatus.dateList.get(position));
            // Skips the hint entry, which the spinner selects on its own once the adapter is set.
            if (!owner.liveStatus.selectedDate.equalsIgnoreCase("Select Date")) {
                owner.liveStatus.openLiveStatusResult();
            }
        } catch (Exception e) {
            owner.liveStatus.selectedDate = todayLabel + " (Today)";
            owner.liveStatus.openLiveStatusResult();
            Bundle params = analytics.BundleFactory.create("Type", "CATCH", "Class", "Live Status");
            params.putString("error", "Train No. " + owner.trainNo + " - " + e.getMessage());
            owner.liveStatus.analytics.logEvent("device_error", params);
        }
    }
}
