package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * Does nothing, so "Yes" only dismisses the dialog and stays here.
 */
final class NoOpPositiveListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
