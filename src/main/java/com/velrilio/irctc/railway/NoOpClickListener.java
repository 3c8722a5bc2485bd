package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * No action; the AlertDialog button itself closes the dialog.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
