package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * "Yes" handler of the offline dialog for history taps. It only closes the dialog.
 */
final class NoOpItemDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
