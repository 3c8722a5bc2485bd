package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * Does nothing; AlertDialog still dismisses itself when the button is pressed.
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    NoOpDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
