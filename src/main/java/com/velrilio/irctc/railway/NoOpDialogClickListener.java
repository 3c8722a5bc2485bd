package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/** No-op click listener for dialog buttons that only dismiss the dialog. */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // intentionally empty: the dialog dismisses itself on any button click
    }
}
