package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * Does nothing; the dialog closes itself when this button is pressed.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
