package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/** Closes the fare screen when the dialog button is pressed. */
final class FinishDialogClickListener implements DialogInterface.OnClickListener {

    final FareQueryResult.FareFetchTask owner;

    FinishDialogClickListener(FareQueryResult.FareFetchTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which button is not checked, so any button wired to this listener closes the fare
        // screen.
        owner.outer.finish();
    }
}
