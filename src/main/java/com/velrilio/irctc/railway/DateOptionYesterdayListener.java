/*
 * Handles the Yesterday choice in the live-status date sheet. dateOptions entry 1 becomes the
 * journey date, the label reads Yesterday, the status is refetched, and the sheet closes.
 */
package com.velrilio.irctc.railway;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class DateOptionYesterdayListener implements View.OnClickListener {
    private final LiveStatusResult_expandable owner;
    private final BottomSheetDialog bottomSheet;

    DateOptionYesterdayListener(LiveStatusResult_expandable owner, BottomSheetDialog bottomSheet) {
        this.owner = owner;
        this.bottomSheet = bottomSheet;
    }

    public final void onClick(View view) {
        // Because index 1 is paired with the Yesterday label, dateOptions needs at least two
        // entries in that order.
        this.owner.journeyDate = this.owner.dateOptions.get(1);
        this.owner.journeyDateLabel = "Yesterday";
        this.owner.dateLabel.setText("Yesterday");
        this.owner.fetchLiveStatus(false);
        this.bottomSheet.dismiss();
    }
}
