/*
 * Handles one date choice from a bottom sheet for LiveStatusResult_expandable. It sets both
 * journeyDate and the shown label to dateOptions entry 4, updates dateLabel, reloads live status
 * through fetchLiveStatus(false), then dismisses the sheet.
 */
package com.velrilio.irctc.railway;

import android.view.View;

final class DayOptionFourListener implements View.OnClickListener{
    final LiveStatusResult_expandable resultView;
    final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    DayOptionFourListener(LiveStatusResult_expandable resultView, com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet) {
        super();
        this.resultView = resultView;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        // Needs at least five entries in dateOptions.
        this.resultView.journeyDate = this.resultView.dateOptions.get(4);
        this.resultView.journeyDateLabel = this.resultView.dateOptions.get(4);
        this.resultView.dateLabel.setText(this.resultView.journeyDateLabel);
        this.resultView.fetchLiveStatus(false);
        this.bottomSheet.dismiss();
    }
}
