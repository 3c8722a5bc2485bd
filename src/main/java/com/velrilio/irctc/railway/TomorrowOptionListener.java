/*
 * Handles the Tomorrow choice in a bottom sheet for LiveStatusResult_expandable. journeyDate
 * becomes dateOptions entry 5, while the label shows the word Tomorrow rather than the date. Live
 * status is then reloaded with fetchLiveStatus(false) and the sheet is dismissed.
 */
package com.velrilio.irctc.railway;

import android.view.View;

final class TomorrowOptionListener implements View.OnClickListener{
    final LiveStatusResult_expandable resultView;
    final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    TomorrowOptionListener(LiveStatusResult_expandable resultView,
                                               com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet) {
        super();
        this.resultView = resultView;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        // Needs at least six entries in dateOptions.
        this.resultView.journeyDate = this.resultView.dateOptions.get(5);
        this.resultView.journeyDateLabel = "Tomorrow";
        this.resultView.dateLabel.setText("Tomorrow");
        this.resultView.fetchLiveStatus(false);
        this.bottomSheet.dismiss();
    }
}
