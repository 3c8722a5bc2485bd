/*
 * Handles the third choice in the live-status date sheet. It copies dateOptions entry 2 into the
 * owner's journey date and label, shows it, refetches the status, then closes the sheet.
 */
package com.velrilio.irctc.railway;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class DateOptionSelectedListener implements View.OnClickListener {
    private final LiveStatusResult_expandable owner;
    private final BottomSheetDialog bottomSheet;

    DateOptionSelectedListener(LiveStatusResult_expandable owner, BottomSheetDialog bottomSheet) {
        this.owner = owner;
        this.bottomSheet = bottomSheet;
    }

    public final void onClick(View view) {
        this.owner.journeyDate = this.owner.dateOptions.get(2);
        // Unlike the Today and Yesterday choices, the label here is the date entry itself. Index 2
        // requires at least three entries, or get throws IndexOutOfBoundsException.
        this.owner.journeyDateLabel = this.owner.dateOptions.get(2);
        this.owner.dateLabel.setText(this.owner.journeyDateLabel);
        this.owner.fetchLiveStatus(false);
        this.bottomSheet.dismiss();
    }
}
