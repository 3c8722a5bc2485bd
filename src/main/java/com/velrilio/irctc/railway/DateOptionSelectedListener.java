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

    /**
     * Index 2 holds a date string that serves as both the journey date and the label, unlike the
     * fixed Today and Yesterday labels.
     */
    public final void onClick(View view) {
        LiveStatusResult_expandable owner = this.owner;
        owner.journeyDate = owner.dateOptions.get(2);
        LiveStatusResult_expandable owner2 = this.owner;
        owner2.journeyDateLabel = owner2.dateOptions.get(2);
        LiveStatusResult_expandable owner3 = this.owner;
        // This reads the journeyDateLabel set just above, so the two assignments must stay in this
        // order.
        owner3.dateLabel.setText(owner3.journeyDateLabel);
        this.owner.fetchLiveStatus(false);
        this.bottomSheet.dismiss();
    }
}
