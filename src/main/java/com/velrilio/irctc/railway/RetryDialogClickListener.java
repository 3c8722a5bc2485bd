package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/** Fetches the fares again when the dialog button is pressed. */
final class RetryDialogClickListener implements DialogInterface.OnClickListener {

    final FareQueryResult.FareFetchTask owner;

    RetryDialogClickListener(FareQueryResult.FareFetchTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which button is not checked, so any button wired to this listener starts the fare
        // fetch again.
        owner.outer.fetchFares();
    }
}
