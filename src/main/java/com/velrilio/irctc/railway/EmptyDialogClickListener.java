package com.velrilio.irctc.railway;

import android.content.DialogInterface;

/**
 * "Yes" button handler. The dialog dismisses itself on click.
 */
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    EmptyDialogClickListener() {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // NOP
    }
}
