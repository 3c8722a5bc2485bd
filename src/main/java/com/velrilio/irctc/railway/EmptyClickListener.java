package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * Does nothing; the dialog closes itself when this button is pressed.
 */
final class EmptyClickListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
