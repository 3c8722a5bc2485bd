package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * "Yes" handler of the offline dialog in submit. It does nothing beyond closing the dialog.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
