/*
 * Handles the Today choice in the live-status date sheet. dateOptions entry 0 becomes the journey
 * date, the label reads Today, the status is refetched, and the sheet closes.
 */
package com.velrilio.irctc.railway;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class DateOptionTodayListener implements View.OnClickListener {
    private final LiveStatusResult_expandable owner;
    private final BottomSheetDialog bottomSheet;

    DateOptionTodayListener(LiveStatusResult_expandable owner, BottomSheetDialog bottomSheet) {
        this.owner = owner;
        this.bottomSheet = bottomSheet;
    }

    public final void onClick(View view) {
        // Because index 0 is paired with the Today label, dateOptions must hold the date meant for
        // today first.
        this.owner.journeyDate = this.owner.dateOptions.get(0);
        this.owner.journeyDateLabel = "Today";
        this.owner.dateLabel.setText("Today");
        this.owner.fetchLiveStatus(false);
        this.bottomSheet.dismiss();
    }
}
