/*
 * Closes a Material bottom sheet on click. The sheet passed to the constructor is the one
 * dismissed, and the listener keeps no other state.
 */
package com.velrilio.irctc.railway;

import android.view.View;

/** Dismisses the bottom sheet when clicked. */
final class DismissSheetClickListener implements View.OnClickListener {

    final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    DismissSheetClickListener(com.google.android.material.bottomsheet.BottomSheetDialog sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        sheet.dismiss();
    }
}
