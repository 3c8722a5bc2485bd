package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/** No-op click listener for dialog buttons that only dismiss the dialog. */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The "Yes" button of CoachLocator's offline dialog uses this, so the user stays on the
     * screen.
     */
    @Override
    public final void onClick(DialogInterface d, int w) {
        // intentionally empty: the dialog dismisses itself on any button click
    }
}
