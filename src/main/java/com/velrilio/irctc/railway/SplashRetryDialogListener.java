package com.velrilio.irctc.railway;

import android.content.DialogInterface;

final class SplashRetryDialogListener implements DialogInterface.OnClickListener {
    final Splash owner;

    SplashRetryDialogListener(Splash splash) {
        this.owner = splash;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is closed before the connection check and fetch run again.
        dialogInterface.dismiss();
        this.owner.checkConnectionAndFetch();
    }
}
