/*
 * Retry button handler for the splash screen's dialog. It dismisses the dialog first, then asks
 * the splash screen to check connectivity and fetch again.
 */
package com.velrilio.irctc.railway;

import android.content.DialogInterface;

final class SplashRetryDialogListener implements DialogInterface.OnClickListener {
    final Splash owner;

    SplashRetryDialogListener(Splash splash) {
        this.owner = splash;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.checkConnectionAndFetch();
    }
}
