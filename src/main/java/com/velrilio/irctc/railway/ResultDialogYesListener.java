package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * "Yes" only dismisses the dialog; no action is retried.
 */
final class ResultDialogYesListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
